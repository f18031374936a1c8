/*
 * Callbacks a view gets for a call: loading, dismissal, error and success, each with its
 * CallControl.
 */
package com.welbelix.baselib.base

import com.welbelix.baselib.bean.CallControl

interface IBaseView {
    fun showLoading(callControl: CallControl)

    fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl)

    fun showError(errorMsg: String, errorCode: Int, callControl: CallControl)

    fun callSuccess(result: Any?, callControl: CallControl)
}
