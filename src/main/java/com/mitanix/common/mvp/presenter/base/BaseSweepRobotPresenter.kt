/*
 * Presenter base that runs Rx Observable requests for the attached view. preCall checks the view
 * is attached, shows loading if asked, and runs the request at once or after a delay. callAction
 * then subscribes, sending results to a success callback and failures through ExceptionHandle to
 * an error callback. The call overloads only choose which callbacks to use, falling back to the
 * view's callSuccess and showError, and every subscription goes through addSubscription.
 */
package com.mitanix.common.mvp.presenter.base

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.net.ExceptionHandle
import com.welbelix.baselib.activity.BaseActivity
import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.bean.IBaseBean
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.postDelay

import io.reactivex.Observable

open class BaseSweepRobotPresenter<V : IBaseView> : BasePresenter<V>() {

    /**
     * The steps run in order: view check, then loading, then the request, so loading is visible
     * before block starts even when block is postponed. With delayMills of 500, block runs through
     * postDelay about 500 ms later; zero or negative runs it at once. A positive delay needs the
     * activity to be a BaseActivity, because the cast is unchecked.
     */
    protected fun preCall(callControl: CallControl, block: () -> Unit) {
        LogTools.debug(TAG, "delayMills:" + callControl.delayMills)
        checkViewAttached()
        if (callControl.isShowLoading) {
            mRootView?.showLoading(callControl)
        }
        if (callControl.delayMills > 0) {
            (activity as BaseActivity<*>).postDelay(callControl.delayMills) { block() }
        } else {
            block()
        }
    }

    /**
     * On success the bean's result, not the bean itself, goes to the view's callSuccess together
     * with the same CallControl; errors go to error().
     */
    fun <T : IBaseBean<*>> call(send: BaseSend, o: Observable<T>?) {
        preCall(send.callControl) {
            callAction(send, o, { data: T -> mRootView?.callSuccess(data.result, send.callControl) })
        }
    }

    /**
     * With no Observable passed, this request always ends in the error path.
     */
    fun <T : IBaseBean<*>> call(send: BaseSend) {
        call<T>(send, null)
    }


    fun <T : IBaseBean<*>> call(send: BaseSend, o: Observable<T>?, onSuccess: (data: Any?) -> Unit) {
        preCall(send.callControl) {
            callAction(send, o, { data: T -> onSuccess(data.result) })
        }
    }

    fun <T : IBaseBean<*>> call(send: BaseSend, onSuccess: (data: Any?) -> Unit) {
        call<T>(send, null, onSuccess)
    }

    fun <T : IBaseBean<*>> call(send: BaseSend, o: Observable<T>?, onError: (String, Int, CallControl) -> Unit) {
        preCall(send.callControl) {
            callAction(send, o, { data: T -> mRootView?.callSuccess(data.result, send.callControl) }, onError)
        }
    }

    fun <T : IBaseBean<*>> call(send: BaseSend, onError: (String, Int, CallControl) -> Unit) {
        call<T>(send, null, onError);
    }

    fun <T : IBaseBean<*>> call(send: BaseSend, o: Observable<T>?, onSuccess: (data: Any?) -> Unit, onError: (String, Int, CallControl) -> Unit) {
        preCall(send.callControl) {
            callAction(send, o, { data: T -> onSuccess(data.result) }, onError)
        }
    }

    fun <T : IBaseBean<*>> call(send: BaseSend, onSuccess: (data: Any?) -> Unit, onError: (String, Int, CallControl) -> Unit) {
        call<T>(send, null, onSuccess, onError);
    }

    /**
     * Builds the default error callback, which forwards message, code and control to the view's
     * showError.
     */
    fun error(): (String, Int, CallControl) -> Unit {
        return { errorMsg, errorCode, cl -> mRootView?.showError(errorMsg, errorCode, cl) }
    }

    /**
     * Only a code reaches the view here; the message is empty and the CallControl is new rather
     * than the request's own.
     */
    fun grpcError() = { errorCode: Int -> mRootView?.showError("", errorCode, CallControl("")) }

    /**
     * The caller's callback runs before loading is dismissed, on both paths. Loading is dismissed
     * only when the matching isSuccessDismissLoading or isErrorDismissLoading flag is set. Without
     * an Observable the call fails through the error path.
     */
    open fun <T : IBaseBean<*>> callAction(action: Action, o: Observable<T>?,
                                           onSuccess: (data: T) -> Unit, onError: (String, Int, CallControl) -> Unit = error()
    ) {
        // The loading flags checked below come from the request's own CallControl.
        val control = action.callControl
        addSubscription(
                (o ?: Observable.error<T>(NullPointerException("Observable is null"))).subscribe(
                        {
                            onSuccess(it)
                            if (control.isSuccessDismissLoading) {
                                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, control)
                            }
                        },
                        { t: Throwable ->
                            ExceptionHandle.handleException(t)
                            // errorMsg and errorCode are read from ExceptionHandle after
                            // handleException(t) has handled the failure, and the same pair goes
                            // to both onError and dismissLoading.
                            onError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, control)
                            if (control.isErrorDismissLoading) {
                                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, control)
                            }
                        })
        )
    }
}
