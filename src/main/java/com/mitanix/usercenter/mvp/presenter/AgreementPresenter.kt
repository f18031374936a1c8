/*
 * Adds nothing to UserCenterPresenter; AgreementActivity uses it as its presenter.
 */
package com.mitanix.usercenter.mvp.presenter

class AgreementPresenter : UserCenterPresenter() {

}
