/*
 * Runs network actions from a view model and reports their progress to the UI through one LiveData
 * of ActionState events. Every loading variant except simpleCall goes through suspendSyncCall into
 * suspendCall. Those variants differ only in how they adjust the action first, and all of them but
 * loadingCall return null for an action that is not a BaseSend. suspendCall reads the action's
 * callControl to decide whether to post loading, whether to wait, and whether to dismiss loading
 * after success or error. It posts an error event when the result fails checkResult or anything
 * throws. The model that makes the request is built lazily through the overridable createModel.
 */
package com.mitanix.common.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mitanix.common.mvp.model.BaseModel
import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvvm.model.bean.ActionState
import com.mitanix.common.net.ExceptionHandle
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.IBaseBean
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.LogTools

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /**
     * Uses the runtime class, so a subclass named LoginViewModel logs under
     * BaseViewModel_LoginViewModel.
     */
    protected val TAG: String = "BaseViewModel_" + this::class.java.simpleName
    /**
     * Built on first use rather than in the constructor, so an overriding createModel runs only
     * after the subclass has finished construction.
     */
    private val baseModel: BaseModel by lazy {
        createModel()
    }

    /**
     * Each call stores new ActionState objects here with setValue, which LiveData allows only on
     * the main thread.
     */
    var actionState: MutableLiveData<ActionState> = MutableLiveData()

    protected open fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Only a block that returns normally is timed; if the block throws, the log line is skipped.
     */
    fun launch(tag: String = this::class.java.name, launch: suspend () -> Unit) {
        this.viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            launch.invoke()
            LogTools.debug("launch time ${tag}:${System.currentTimeMillis() - startTime}")
        }
    }

    /**
     * 按 action 自带的 loading 配置调用接口
     * @param action 接口调用的静态方法类
     * @return bean  调用返回
     */
    suspend fun loadingCall(action: Action): BaseBean<*>? {
        // Unlike the other variants, this accepts any Action, not only BaseSend, and passes its
        // callControl on unchanged.
        return this.suspendSyncCall(action)
    }

    /**
     * 页面有多次网络请求，第一次调用显示中间loading，第一次调用后不再显示loading
     * @param action 接口调用的静态方法类
     * @return bean  调用返回
     */
    suspend fun firstLoadingCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) {
            this.suspendSyncCall(action.isSuccessDismissLoading(false))
        } else null
    }

    /**
     * 中间只能显示一个loading但需要传loading 值
     * @param action 接口调用的静态方法类
     * @return bean  调用返回
     */
    suspend fun centerLoadingCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) {
            this.suspendSyncCall(
                action.isSuccessDismissLoading(false).isShowLoading(false)
            )
        } else null
    }

    /**
     * 中间只能显示一个loading接口成功调用后关闭loading
     * @param action 接口调用的静态方法类
     * @return bean  调用返回
     */
    suspend fun lastLoadingCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) {
            this.suspendSyncCall(action.isShowLoading(false))
        } else null
    }

    /**
     * 专用于下拉刷新， 上拉加载的接口调用，成功失败都不需要处理loading
     * @param action 接口调用的静态方法类
     * @return bean  调用返回
     */
    suspend fun simpleCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) {
            // Calls the model directly and bypasses suspendCall, so no ActionState is posted. Any
            // exception reaches the caller instead of becoming null.
            baseModel.suspendApplyApiAtChildThread(action, null)
        } else null
    }

    /**
     * 接口调用后，不管成功失败都不需要显示和关闭loading的接口调用
     * @param action 接口调用的静态方法类
     * @return bean  调用返回
     */
    suspend fun noLoadingCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) {
            this.suspendSyncCall(action.cancelLoading())
        } else null
    }

    /**
     * The model decides success; suspendCall uses this result to choose between its success and
     * error branches.
     */
    fun checkResult(bean: IBaseBean<*>?): Boolean {
        return baseModel.checkResult(bean)
    }

    suspend fun suspendSyncCall(action: Action): BaseBean<*>? {
        return suspendCall(action) {
            baseModel.suspendApplyApiAtChildThread(action, null)
        }
    }

    private suspend fun suspendCall(
        action: Action,
        block: suspend (Action) -> BaseBean<*>?
    ): BaseBean<*>? {
        var bean: BaseBean<*>? = null
        var isNeedDismissLoading: Boolean

        // Every loading decision below comes from this control, and every posted state carries it.
        val control = action.callControl

        try {
            LogTools.debug(TAG, "delayMills:${control.delayMills}")
            if (control.isShowLoading) {
                actionState.value = ActionState().apply {
                    actionStatus = ActionStatus.SHOWLOADING
                    callControl = control
                }
            }

            // The wait comes after the loading event and before the request. For example, a
            // delayMills of 500 shows loading, then waits half a second before calling.
            if (control.delayMills > 0) {
                delay(control.delayMills)
            }
            bean = block(action)
            LogTools.debug(TAG, "bean:$bean")
            when (checkResult(bean)) {
                true -> {
                    isNeedDismissLoading = control.isSuccessDismissLoading
                    if (isNeedDismissLoading) {
                        actionState.value = ActionState().apply {
                            actionStatus = ActionStatus.DISMISSLOADING
                            callControl = control
                        }
                    }
                }
                false -> {
                    // A null bean that fails the check throws here and is handled by the catch
                    // below, so the caller gets null. A non-null failing bean is returned as it is
                    // after the error events, so a non-null return does not by itself mean
                    // success.
                    if (bean == null) {
                        throw NullPointerException("Result bean is null")
                    } else {

                        // The failing bean is wrapped as an ApiException, with fallbacks for a
                        // null message or code, so it goes through the same ExceptionHandle path
                        // as thrown errors. errorCode and errorMsg are read from ExceptionHandle
                        // only after this call.
                        ExceptionHandle.handleException(
                            ApiException(
                                bean.message ?: "Unknown error",
                                bean.code ?: ErrorStatus.UNKNOWN_ERROR
                            )
                        )
                        //请求失败显示错误信息
                        actionState.value = ActionState().apply {
                            actionStatus = ActionStatus.SHOWERROR
                            errorCode = ExceptionHandle.errorCode
                            errorMessage = ExceptionHandle.errorMsg
                            callControl = control
                        }
                        // Setting value twice in a row delivers SHOWERROR and then DISMISSLOADING
                        // to active observers. An observer that is inactive sees only the last
                        // value once it becomes active.
                        isNeedDismissLoading = control.isErrorDismissLoading
                        if (isNeedDismissLoading) {
                            actionState.value = ActionState().apply {
                                actionStatus = ActionStatus.DISMISSLOADING
                                errorCode = ExceptionHandle.errorCode
                                errorMessage = ExceptionHandle.errorMsg
                                callControl = control
                            }
                        }
                    }
                }
            }

        } catch (e: Throwable) {
            if (e is CancellationException) throw e

            // Any other throwable from the delay, the call or the check lands here, and the caller
            // gets null instead of an exception; cancellation is passed on, so the coroutine stops.
            ExceptionHandle.handleException(e)
            //请求失败显示错误信息
            actionState.value = ActionState().apply {
                actionStatus = ActionStatus.SHOWERROR
                errorCode = ExceptionHandle.errorCode
                errorMessage = ExceptionHandle.errorMsg
                callControl = control
            }
            isNeedDismissLoading = control.isErrorDismissLoading
            if (isNeedDismissLoading) {
                actionState.value = ActionState().apply {
                    actionStatus = ActionStatus.DISMISSLOADING
                    errorCode = ExceptionHandle.errorCode
                    errorMessage = ExceptionHandle.errorMsg
                    callControl = control
                }
            }
            return null
        }
        // This point is reached after success or after a failure with a non-null bean; in both
        // cases bean holds the model's result.
        return bean
    }

    /**
     * SHOWLOADING is also the default status of a new ActionState.
     */
    enum class ActionStatus {
        SHOWLOADING,
        DISMISSLOADING,
        SHOWERROR,
    }

}
