/*
 * Gives the country-list request a typed suspend call, casting loadingCall's result to
 * GetCountryListBean or null.
 */
package com.mitanix.usercenter.mvp.presenter

import com.mitanix.usercenter.mvp.model.bean.GetCountryListBean

class SelectCountryPresenter : UserCenterPresenter() {

    suspend fun call(send: GetCountryListBean.Send): GetCountryListBean? {
        return loadingCall(send) as GetCountryListBean?
    }
}
