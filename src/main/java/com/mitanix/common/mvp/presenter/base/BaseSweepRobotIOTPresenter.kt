/*
 * Runs remote requests described by Action objects through a lazily created BaseModel, either with
 * callbacks or as suspend calls inside its own main-dispatcher scope, and reports loading, errors
 * and results to the attached view. Suspend calls go from launch or loadingCall through
 * suspendSyncCall into suspendCall, which shows loading, waits any configured delay, calls the
 * model, checks the bean with checkResult and sends failures through ExceptionHandle to the view.
 * loadingSyncCall chains requests one after another and loadingAsyncCall runs them in parallel on
 * the IO dispatcher. ExceptionHandle.errorMsg and errorCode are shared values, so they are read
 * straight after each handleException call. detachView cancels the tracked jobs and the scope, so
 * coroutines started on mScope after that never run.
 */
package com.mitanix.common.mvp.presenter.base

import com.mitanix.common.mvp.model.BaseModel
import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.net.ExceptionHandle
import com.mitanix.usercenter.api.ApiCallback
import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.bean.IBaseBean
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.LogTools
import io.reactivex.Observable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *
 * Presenter默认实现
 * 优先使用协程 MVP协程规范：
 * Model层：很纯粹，单一的协程 所有方法都为挂起函数
 * Presenter层：做业务逻辑，协程进行调度，提供挂起入口
 * View层：做UI操作
 *
 */
abstract class BaseSweepRobotIOTPresenter<V : IBaseView> : BaseSweepRobotPresenter<V>() {


    /**
     * 子类需要对model进行自定义，请复写 [createModel]
     */
    private val baseModel: BaseModel by lazy {
        // Evaluated only on first access, so a subclass override of createModel runs once the
        // subclass is fully constructed.
        createModel()
    }

    /**
     * 所有自定义协程作用域
     */
    val mScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Holds every Job returned by launch so detachView can cancel it; finished jobs stay in the
     * list until detachView clears it.
     */
    private val jobContainer = ArrayList<Job>()

    /**
     * Returns the same instance as mScope, so cancelling either cancels both.
     */
    val coroutineScope:CoroutineScope
        get() = mScope

    /**
     * When override this method ,
     * the sub class model is in responsible for setting the default value 当继承默认方法时，对model进行初始化
     */
    protected open fun createModel(): BaseModel {
        // Subclasses that override this supply the model used by every request and by checkResult.
        return BaseModel()
    }

    /**
     * Tracked jobs are cancelled first, then the scope itself, which also stops coroutines started
     * directly on mScope, such as the async requests in loadingAsyncCall.
     */
    override fun detachView() {
        super.detachView()
        for (job in jobContainer) {
            if (!job.isCancelled) {
                LogTools.debug(TAG, "job:$job cancel")
                job.cancel()
            }
        }
        jobContainer.clear()

        mScope.cancel()
    }

    /**
     * 当前线程是否是mainthread
     */
    private fun isMainThread(): Boolean {
        // Compares the thread name only; callbacks on any thread with a different name are posted
        // to the UI thread.
        return Thread.currentThread().name == "main"
    }

    /**
     * With an Observable the superclass handles the call; without one the request goes to
     * baseModel.applyApi and its callback results are handed to success or error on the UI thread.
     */
    override fun <T : IBaseBean<*>> callAction(
        action: Action,
        o: Observable<T>?,
        success: (T) -> Unit,
        error: (String, Int, CallControl) -> Unit
    ) {
        if (o != null) {
            super.callAction(action, o, success, error)
        } else {
            val callControl = action.callControl
            baseModel.applyApi(action, object : ApiCallback {
                override fun onSuccess(result: Any?) {
                    // When activity is null the posted block is skipped, so neither success nor
                    // dismissLoading runs for a background-thread result.
                    if (!isMainThread()) {
                        //把执行操作切换到UI线程
                        activity?.runOnUiThread {
                            // Unchecked cast: the model's result is assumed to be of the caller's
                            // type T.
                            success(result as T)
                            if (callControl.isSuccessDismissLoading) mRootView?.dismissLoading(
                                ErrorStatus.SUCCESS_MSG,
                                ErrorStatus.SUCCESS,
                                callControl
                            )
                        }
                    } else {
                        success(result as T)
                        if (callControl.isSuccessDismissLoading) mRootView?.dismissLoading(
                            ErrorStatus.SUCCESS_MSG,
                            ErrorStatus.SUCCESS,
                            callControl
                        )
                    }
                }

                override fun onFailure(errorCode: Int, errorMsg: String, type: String): Boolean {
                    LogTools.debug(TAG, "errorCode:$errorCode  errorMsg: $errorMsg   type:$type Thread.name:${Thread.currentThread().name}")
                    if (!isMainThread()) {
                        activity?.runOnUiThread {
                            error(errorMsg, errorCode, callControl)
                            if (callControl.isErrorDismissLoading) mRootView?.dismissLoading(errorMsg, errorCode, callControl)
                        }
                    } else {
                        error(errorMsg, errorCode, action.callControl)
                        if (callControl.isErrorDismissLoading) mRootView?.dismissLoading(errorMsg, errorCode, callControl)
                    }
                    return true
                }
            })
        }

    }


    /**
     * 切换至主线程
     */
    fun launch(tag: String = this::class.java.name, launch: suspend () -> Unit): Job {
        // Runs on the main dispatcher under a SupervisorJob, so one failing launch does not cancel
        // its siblings; the elapsed-time log line is skipped if the block throws.
        return mScope.launch {
            //切换到UI线程
            val startTime = System.currentTimeMillis()
            launch()
            LogTools.debug("launch time $tag:${System.currentTimeMillis() - startTime}")
        }.also {
            jobContainer.add(it)
        }
    }


    /**
     * 通用 请求并返回数据
     * @param action 每个协议 都对应了自己的具体协议码 aciton 来区分
     * @param success 网络回调结果
     *
     * 注意：此方法，已经包装加载对话框，子类无需重复刷新dialog状态
     *
     */
    fun launchLoadingCallSuccess(
        action: Action,
        success: (BaseBean<*>) -> Unit
    ) {
        // loadingCall already shows and dismisses loading and reports errors, so success is called
        // only when checkResult accepts the bean.
        launch {
            val bean = loadingCall(action)
            if(checkResult(bean)) success(bean!!)
        }
    }
    suspend fun loadingCall(action: Action): BaseBean<*>? {
        return suspendSyncCall(action)
    }

    /**
     * Example: for actions a, b, c where b fails, the map holds only a and b, checkMapResult
     * returns false and this returns null.
     */
    suspend fun loadingSyncCallLast(actions: List<BaseSend>): BaseBean<*>?{
        val result = loadingSyncCall(actions)
        if(checkMapResult(result)) return result[actions.last()]
        return null
    }

    /**
     * An empty map counts as failure; one rejected value is enough to return false.
     */
    fun checkMapResult(map: HashMap<BaseSend, BaseBean<*>?>):Boolean{
        if(map.isEmpty()) return false
        map.entries.forEach {
            if(!checkResult(it.value)) return false
        }
        return true
    }

    /**
     * Checks only the given key; a key missing from the map is passed to checkResult as null.
     */
    fun checkMapResult(map: HashMap<BaseSend, BaseBean<*>?>, action: BaseSend):Boolean{
        if(map.isEmpty()) return false
        return checkResult(map[action])

    }

    /**
     *
     * 多合一接口  同步拉平 结果合并
     * 闭环处理所有情况
     * 每个请求依据返回值判断是否继续执行请求
     * 注意：
     * 1. 第1个接口 需要点加载框
     * 2. 中间接口 不需要加载框
     * 3. 最后1个接口 需要去除点加载框
     */
    suspend fun loadingSyncCall(actions: List<BaseSend>): HashMap<BaseSend, BaseBean<*>?> {

        // Each action is a key, so an action listed twice keeps only its latest result.
        val results: HashMap<BaseSend, BaseBean<*>?> = hashMapOf()

        if (actions.isEmpty()) return results

        //单个接口 直接调用返回

        if (actions.size == 1) {

            // A single action keeps its own loading flags, so it shows and dismisses loading like
            // loadingCall.
            results[actions.first()] = loadingCall(actions.first())

            return results
        }
        //多个接口链式调用
        //最后依据结果成功与否 调用转换工具返回具体结果

        for ((index) in actions.withIndex()) {

            // The first request leaves loading shown on success so the dialog stays up for the
            // requests that follow.
            if (index == 0) {
                val result = firstLoadingCall(actions[index])
                results[actions[index]] = result
                // Breaking here reaches the final return with only the first result in the map.
                if (!checkResult(result)) break//返回结果 异常 直接跳出 不再执行后续
            } else {
                if (index > 0 && index < actions.size - 1) {//第一个和最后一个以外 数据预处理
                    // preResult receives the previous action's bean, which has already passed
                    // checkResult.
                    actions[index].preResult(results[actions[index - 1]])
                    val result = centerLoadingCall(actions[index])
                    results[actions[index]] = result
                    // Example: with four actions, a failure at index 1 returns a map with entries
                    // for index 0 and 1 only.
                    if (!checkResult(result)) return results//返回结果 异常 直接跳出 不再执行后续
                } else {//最后一个
                    // The last request shows no new loading but dismisses it according to its own
                    // flags, and its result is returned whether or not it succeeded.
                    actions[index].preResult(results[actions[index - 1]])
                    val result = lastLoadingCall(actions[index])
                    results[actions[index]] = result
                    //不论是否成功 直接返回
                    return results
                }

            }
        }

        return results
    }

    /**
     * Requests that are not BaseSend return null without touching the model or the view.
     */
    suspend fun firstLoadingCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) suspendSyncCall(
            action.isSuccessDismissLoading(false)
        ) else null
    }

    /**
     * Middle requests neither show nor dismiss loading on success, leaving the first request's
     * dialog in place.
     */
    suspend fun centerLoadingCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) suspendSyncCall(
            action.isSuccessDismissLoading(false).isShowLoading(false)
        ) else null
    }

    /**
     * Only loading display is turned off, so a successful last request can still dismiss the
     * dialog.
     */
    suspend fun lastLoadingCall(action: Action): BaseBean<*>? {
        return if (action is BaseSend) suspendSyncCall(
            action.isShowLoading(false)
        ) else null
    }


    /**
     * 简单调用
     * 不建议用它，优先用[BaseSend] 方式来实现对协议的封装
     * @param action Action
     */
    suspend fun simpleCall(action: Action): BaseBean<*>? {
        // Skips suspendCall: no loading, no delay, no checkResult and no error display; the caller
        // checks the bean.
        if (action is BaseSend)
            return baseModel.suspendApplyApiAtChildThread(action, null)
        return null
    }

    suspend fun noLoadingCall(action: Action): BaseBean<*>? {
        if (action is BaseSend)
            // cancelLoading is applied before the shared path, so the request runs without the
            // loading dialog.
            return suspendSyncCall(action.cancelLoading())
        return null
    }

    /**
     * 最基本的方式 通用远端接口调用
     */
    suspend fun suspendSyncCall(
        action: Action,
        success: ((BaseBean<*>?) -> Unit)? = null,
        error: ((String, Int, CallControl) -> Unit)? = null,
        progressf: ((Progress: Int) -> Unit)? = null
    ): BaseBean<*>? {
        // The lambda ignores its action argument and uses the captured action; the callback from
        // getApiCallback may be null.
        return suspendCall(action, block = { ac, call ->
            baseModel.suspendApplyApiAtChildThread(action, call)
        }, success, error, progressf)
    }

    /**
     *
     * MVP规范:
     * Presenter负责具体调用（Ui转换，网络请求，结果处理，逻辑判断）
     * View 处理UI
     */
    private suspend fun suspendCall(
        action: Action,
        block: suspend (Action, ApiCallback?) -> BaseBean<*>?,
        success: ((BaseBean<*>?) -> Unit)? = null,
        error: ((String, Int, CallControl) -> Unit)? = null,
        progressf: ((Progress: Int) -> Unit)? = null
    ): BaseBean<*>? {
        val callControl = action.callControl

        try {
            LogTools.debug(TAG, "delayMills:${callControl.delayMills}")
            // Inside the try, so a failure here is reported through ExceptionHandle and turns into
            // a null result.
            checkViewAttached()


            // Loading is shown before the delay, so the dialog also covers the waiting time.
            if (callControl.isShowLoading) mRootView?.showLoading(callControl)

            // delay is cancellable; cancellation from detachView is rethrown by the catch below.
            if (callControl.delayMills > 0) delay(callControl.delayMills)

            //定义CallBack
            val callBack = getApiCallback(callControl, success, error, progressf)

            val bean = block(action, callBack)
            LogTools.debug(TAG, "bean:$bean")
            // A rejected non-null bean is still returned after the error is shown, so callers must
            // check it again.
            return if (!checkResult(bean)) {
                if (bean != null) {
                    ExceptionHandle.handleException(ApiException(bean.message ?: "Unknown error", bean.code ?: ErrorStatus.UNKNOWN_ERROR))
                    error?.invoke(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                    if (callControl.isErrorDismissLoading) mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                    bean
                } else {
                    // A null bean is thrown so the catch below reports it and returns null.
                    throw NullPointerException("Result bean is null")
                }

            } else {
                if (callControl.isSuccessDismissLoading) mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, callControl)
                bean
            }

        } catch (e: Throwable) {
            // Rethrowing cancellation lets the coroutine stop instead of carrying on with a null
            // result.
            if (e is CancellationException) throw e
            ExceptionHandle.handleException(e)
            error?.invoke(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
            if (callControl.isErrorDismissLoading) mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)

            // Any other exception ends up here as a null result after the error was shown;
            // cancellation is passed on, so the coroutine stops.
            return null
        }

    }


    /**
     *
     * 多请求 并发执行
     *
     */
    suspend fun loadingAsyncCall(
        actions: List<BaseSend>
    ): HashMap<BaseSend, BaseBean<*>?> {

        val results: HashMap<BaseSend, BaseBean<*>?> = hashMapOf()
        if (actions.isEmpty()) return results
        // The first action's callControl decides loading and delay for every request in the list.
        val callControl = actions[0].callControl
        checkViewAttached()
        if (callControl.isShowLoading) mRootView?.showLoading(callControl)

        val jobs = hashMapOf<BaseSend, Deferred<BaseBean<*>?>>()
        val failures = hashMapOf<BaseSend, Throwable>()
        for (action in actions) {
            try {
                // Started on mScope rather than as a child of the caller, so only detachView
                // cancels these requests; under the SupervisorJob one failure does not cancel the
                // others.
                val deferred = mScope.async(Dispatchers.IO) {
                    if (callControl.delayMills > 0) {
                        delay(callControl.delayMills)
                    }
                    baseModel.syncApplyApi(action, null)
                }
                jobs[action] = deferred
            } catch (e: Throwable) {
                e.printStackTrace()
                LogTools.error("mScope.async: it${action.callControl.actionType}", e)
            }

        }

        // Awaited in HashMap order, not list order; the total wait is about that of the slowest
        // request.
        for ((key, value) in jobs) {
            try {
                results[key] = value.await()
            } catch (e: Throwable) {
                // A cancelled deferred, for example after detachView, ends the whole call here.
                if (e is CancellationException) throw e
                e.printStackTrace()
                LogTools.error("value.await() it${key.callControl.actionType}:", e)
                results[key] = null
                // Kept so the real cause, not a generic null error, is reported below.
                failures[key] = e
            }

        }

        for ((key, value) in results) {

            LogTools.debug(TAG, "bean:$value")

            // showError is called once for each failed request.
            if (!checkResult(value)) {
                if (value != null) {
                    ExceptionHandle.handleException(ApiException(value.message ?: "Unknown error", value.code ?: ErrorStatus.UNKNOWN_ERROR))
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, key.callControl)
                } else {
                    ExceptionHandle.handleException(failures[key] ?: NullPointerException("Result bean is null"))
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, key.callControl)
                }

            }
        }

        // After failures, errorMsg and errorCode come from the last failed entry handled in the
        // loop above.
        if (callControl.isShowLoading) {
            if (checkMapResult(results)) mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, callControl)
            else mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
        }
        return results
    }

    /**
     * Every success check in this class goes through the model, so a custom model changes what
     * counts as success.
     */
    fun checkResult(bean: IBaseBean<*>?): Boolean {
        return baseModel.checkResult(bean)
    }

    fun checkResultError(bean: IBaseBean<*>?):Boolean{
        return !checkResult(bean)
    }


    private fun getApiCallback(
        callControl: CallControl,
        success: ((BaseBean<*>?) -> Unit)? = null,
        error: ((String, Int, CallControl) -> Unit)? = null,
        progressf: ((Progress: Int) -> Unit)? = null
    ): ApiCallback? {
        // When needCallback is false the model gets no callback, so success, error and progress
        // lambdas are never called.
        return if (!callControl.needCallback) null else object : ApiCallback {
            override fun onProgress(progress: Int) {
                if (!isMainThread()) {
                    // Progress is always handed to progressf on the UI thread; with no activity it
                    // is dropped.
                    activity?.runOnUiThread {
                        progressf?.invoke(progress)
                    }
                } else {
                    progressf?.invoke(progress)
                }

            }

            override fun onSuccess(result: Any?) {
                if (!isMainThread()) {
                    //把执行操作切换到UI线程
                    activity?.runOnUiThread {
                        success?.invoke(result as BaseBean<*>?)
                        if (callControl.isSuccessDismissLoading) mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, callControl)
                    }

                } else {
                    success?.invoke(result as BaseBean<*>?)
                    if (callControl.isSuccessDismissLoading) mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, callControl)
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String, type: String): Boolean {
                if (!isMainThread()) {
                    activity?.runOnUiThread {
                        // handleException sets errorMsg and errorCode, which the following view
                        // calls read, so this call must stay first.
                        ExceptionHandle.handleException(ApiException(errorMsg, errorCode))
                        error?.invoke(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                        mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                        if (callControl.isErrorDismissLoading) mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                    }
                } else {
                    ExceptionHandle.handleException(ApiException(errorMsg, errorCode))
                    error?.invoke(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                    if (callControl.isErrorDismissLoading) mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, callControl)
                }
                return true
            }
        }
    }

}
