/*
 * View that also receives a fetched list with its CallControl.
 */
package com.welbelix.baselib.base

import com.welbelix.baselib.bean.CallControl

interface ListView<D> : IBaseView {

    fun onGetListDataSuccess(list: List<D>, callControl: CallControl)
}
