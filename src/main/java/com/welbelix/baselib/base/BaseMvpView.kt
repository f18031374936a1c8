/*
 * Forwards loading, dismissal and error callbacks to an Activity held through a WeakReference.
 * Until aRefrence is set, or once the Activity is collected, these calls do nothing. callSuccess
 * is left empty.
 */
package com.welbelix.baselib.base

import android.app.Activity
import com.welbelix.baselib.bean.CallControl
import java.lang.ref.WeakReference

open class BaseMvpView : IBaseView {

    var aRefrence: WeakReference<Activity>? = null

    /**
     * The held Activity must implement IBaseView, or this cast throws ClassCastException.
     */
    override fun showLoading(callControl: CallControl) {
        aRefrence?.get()?.let { activity ->
            (activity as IBaseView).showLoading(callControl)
        }
    }

    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {
        aRefrence?.get()?.let { activity ->
            (activity as IBaseView).dismissLoading(errorMsg, errorCode, callControl)
        }
    }

    override fun showError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        aRefrence?.get()?.let { activity ->
            (activity as IBaseView).showError(errorMsg, errorCode, callControl)
        }
    }

    override fun callSuccess(result: Any?, callControl: CallControl) {

    }
}
