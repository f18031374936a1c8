/*
 * Serves as the base for API classes, tracking retry counts and a per-call timeout and sending
 * results and errors to an ApiCallback. apiCount registers a call's callback in timeoutMap. A
 * background handler thread checks that map each second and fails calls older than TIME_OUT_MILLIS
 * through headerHandlerError, which flags them in actionErrorMap. The handlerResult and
 * handlerError methods read that flag so a call already failed by timeout is not reported again.
 * destroy stops the timer thread and clears all state.
 */
package com.mitanix.common.api

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.mitanix.common.net.ExceptionHandle
import com.mitanix.usercenter.api.Api
import com.mitanix.usercenter.api.ApiCallback
import com.welbelix.baselib.R
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.LogTools
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap

abstract class BaseApi:Api {
    var TAG="BaseIOTApi_${this.javaClass.simpleName}"

    /**
     * 30 000 ms, compared against the age derived from each Action's actionId.
     */
    var TIME_OUT_MILLIS = 1000*30
    private var handlerThread:HandlerThread?=null
    private var handler:Handler?=null

    init {
        handlerThread= HandlerThread("timeout")
        handlerThread?.start()
        // The looper is only available once the thread has started, so start must come before the
        // Handler is created.
        handler= Handler(handlerThread?.looper!!)
        // Every second, fail the first pending call that has exceeded the timeout
        val run=object:Runnable{
            override fun run() {
                val keySet = timeoutMap.keys()
                var action:Action?=null
                val iterator = keySet.iterator()
                while (action==null&&iterator.hasNext()){
                    val key = iterator.next()
                    // actionId is read as the call's start time in epoch milliseconds, so an
                    // action created 31 s ago is picked, since 31 000 ≥ 30 000.
                    if (System.currentTimeMillis()-key.actionId>=TIME_OUT_MILLIS&&timeoutMap[key]!=null){
                        action=key
                    }
                }
                if (action!=null){
                    LogTools.debug(TAG,"${action::class.java.name} :api time out---------->")
                    // headerHandlerError removes the entry from timeoutMap, so the same action is
                    // not picked again on the next tick.
                    timeoutMap[action]?.let { callback -> headerHandlerError(callback,
                        ApiException(AppContext.getInstance().getString(R.string.call_timeout), ErrorStatus.TIME_OUT),action) }
                }
                handler?.postDelayed(this, 1000)
            }
        }
        handler?.postDelayed(run,1000)

    }
    val MAX_API_COUNT=5
    private val compositeDisposable = CompositeDisposable()
    /**
     * Keyed by the Action's class name, so every call of the same Action type shares one counter.
     */
    private val actionCountMap = ConcurrentHashMap<String, Int>()

    private val timeoutMap = ConcurrentHashMap<Action, ApiCallback>()

    /**
     * true marks an action the timeout handler has already failed, so its later completion is not
     * reported again.
     */
    private val actionErrorMap= ConcurrentHashMap<Action,Boolean>()

    override fun applyApi(action: Action, apiCallback: ApiCallback)  {
        super.applyApi(action,apiCallback)
    }

    override suspend fun suspendApplyApi(action: Action,callback: ApiCallback):BaseBean<*>?{
        return super.suspendApplyApi(action, callback)
    }

    override fun syncApplyApi(action: Action, callback: ApiCallback?): BaseBean<*> {
        return super.syncApplyApi(action, callback)
    }


    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun clearSubscription(){
        // clear disposes the current subscriptions but keeps the container usable for later
        // addSubscription calls.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    fun destroy(){
        clearSubscription()
        actionCountMap.clear()
        actionErrorMap.clear()
        timeoutMap.clear()
        // Removing all callbacks stops the self-reposting timeout runnable, so this instance no
        // longer checks timeouts afterwards.
        handler?.removeCallbacksAndMessages(null)
        handlerThread?.quitSafely()
    }

    fun apiCount(action: Action,apiCallback: ApiCallback?) {
        val actionType=action::class.java.name
        val count = actionCountMap[actionType]
        // The first call of a type records 0 and each later call adds 1, so after three calls the
        // count is 2.
        if (count==null){
            actionCountMap[actionType]=0
        }else{
            actionCountMap[actionType]=count.plus(1)
        }
        // Only calls given a callback are watched for timeout.
        if (apiCallback!=null){
            timeoutMap[action]=apiCallback
        }
    }

    fun resetApiCount(actionType: String){
        actionCountMap[actionType]=0
    }

    fun getApiCount(actionType:String):Int{
        return actionCountMap[actionType]?:0
    }

    fun handlerError(apiCallback: ApiCallback, e: Throwable, action: Action,callApiCount:Boolean=false) {
        LogTools.debug(TAG,"${action::class.java.name} :api handlerError---------->")
        e.printStackTrace()
        LogTools.debug(TAG,e.toString())
        // Removed before reporting so the timeout check no longer considers this action.
        timeoutMap.remove(action)
        ExceptionHandle.handleException(e)
        // An error already reported by the timeout handler is not reported again
        if (actionErrorMap[action]!=null){
            if (actionErrorMap[action]==true){
                actionErrorMap.remove(action)
                return
            }
        }
        apiCallback.onFailure(ExceptionHandle.errorCode, ExceptionHandle.errorMsg,action::class.java.name)
    }

    fun handlerError(e: Throwable,action: Action) {
        LogTools.debug(TAG,"${action::class.java.name} :api handlerError---------->")
        e.printStackTrace()
        LogTools.debug(TAG,e.toString())
        timeoutMap.remove(action)
        ExceptionHandle.handleException(e)
        // With no callback to skip, an action already failed by timeout leaves ExceptionHandle
        // with code -500 and a fixed message instead of the mapped error.
        if (actionErrorMap[action]!=null){
            if (actionErrorMap[action]==true){
                ExceptionHandle.errorCode=-500
                ExceptionHandle.errorMsg="not need handle"
                actionErrorMap.remove(action)
            }
        }
    }


     fun headerHandlerError(apiCallback: ApiCallback, e: Throwable, action: Action) {
        LogTools.debug(TAG,"${action::class.java.name} :api headerHandlerError---------->")
        e.printStackTrace()
        LogTools.debug(TAG,e.toString())
        // Set before onFailure so any later result or error for this action is suppressed.
        actionErrorMap[action]=true
        ExceptionHandle.handleException(e)
        apiCallback.onFailure(ExceptionHandle.errorCode, ExceptionHandle.errorMsg,action::class.java.name)
        timeoutMap.remove(action)
    }

     fun handlerResult(action: Action, result: Any?, apiCallback: ApiCallback,real: Any?=null) {
        // A result that arrives after the timeout handler reported failure is not reported as well.
        if (actionErrorMap.remove(action)!=true) apiCallback.onSuccess(result)
        LogTools.toJson(TAG,result)
        LogTools.toJson(TAG,real)
        LogTools.debug(TAG,"${action.javaClass.name} :api success end---------->")
        timeoutMap.remove(action)
    }

     fun handlerResult(action: Action, result: Any?, real: Any?=null) {
        // Clears any timeout flag without reporting anything, since this overload has no callback.
        actionErrorMap.remove(action)
        LogTools.toJson(TAG,result)
        LogTools.toJson(TAG,real)
        LogTools.debug(TAG,"${action.javaClass.name} :api success end---------->")
        timeoutMap.remove(action)
    }

    fun retryAction(apiCallback: ApiCallback, e: Throwable, action: Action,context: Context, tag: String = action::class.java.name, actionMaxCount: Int = MAX_API_COUNT) {
        // tag defaults to the class name that apiCount counts under; with the default limit of 5,
        // a count of 5 reports the error instead of retrying.
        if (getApiCount(tag) >= actionMaxCount) {
            handlerError(apiCallback, e, action)
        }  else {
            LogTools.debug(TAG,"${action::class.java.name} :api retry${getApiCount(tag)}---------->")
            // This method leaves the count unchanged, and only apiCount raises it.
            applyApi(context, action, apiCallback)
        }
    }


}
