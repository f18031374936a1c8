/*
 * Turns response Observables into success-or-error streams: any IBaseBean whose code is not
 * ErrorStatus.SUCCESS becomes an ApiException. The single-argument call also retries with
 * RetryWithDelay and applies SchedulerUtils.ioToMain, while callSimple does neither. The hasNext
 * overload picks one of these two, and the lambda overload defers a synchronous request.
 * Synchronous Api requests go through ActionUtils.startAction, and a coroutine variant runs them
 * on Dispatchers.IO.
 */
package com.mitanix.common.mvp.model

import android.content.Context

import com.mitanix.common.net.ActionUtils
import com.mitanix.usercenter.api.Api
import com.mitanix.usercenter.api.ApiCallback
import com.welbelix.baselib.base.IBaseModel
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.IBaseBean
import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseModel : IBaseModel, Api {
    protected val TAG = "BaseModel_${this::class.java.name}_"
    fun <T : IBaseBean<*>> call(o: Observable<T>): Observable<T> {
        return o
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS) {
                    Observable.just(it)
                } else {
                    // A null message becomes "Unknown error", and a null code becomes
                    // ErrorStatus.UNKNOWN_ERROR.
                    Observable.error(ApiException(it.message ?: "Unknown error", it.code ?: ErrorStatus.UNKNOWN_ERROR))
                }
            }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
    /**
     * When hasNext is true, retry and scheduling are skipped, so threading is left to the caller.
     */
    fun <T : IBaseBean<*>> call(o: Observable<T>, hasNext: Boolean = false): Observable<T> {
        return if (hasNext) {
            callSimple(o)
        } else {
            call(o)
        }
    }

    fun <T : IBaseBean<*>> callSimple(o: Observable<T>): Observable<T> {
        return o
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS) {
                    Observable.just(it)
                } else {
                    Observable.error(ApiException(it.message ?: "Unknown error", it.code ?: ErrorStatus.UNKNOWN_ERROR))
                }
            }
    }

    /**
     * call() runs only when the outer just(true) emits, that is, at subscription and on the
     * subscribing thread, before ioToMain applies.
     */
    fun <T : IBaseBean<*>> call(call: () -> T): Observable<T> {
        return Observable.just(true)
            .flatMap {
                this@BaseModel.call(Observable.just(call()))
            }
    }
    /**
     * Neither context nor apiCallback is used; the result comes only from
     * ActionUtils.startAction(action).
     */
    override fun syncApplyApi(context: Context, action: Action, apiCallback: ApiCallback?): BaseBean<*> {
        return ActionUtils.startAction(action);
    }
    override fun syncApplyApi(action: Action, apiCallback: ApiCallback?): BaseBean<*> {
        return syncApplyApi(AppContext.getInstance().context,action, apiCallback)
    }
    /**
     * Moves the blocking request onto Dispatchers.IO so that a coroutine can await it from the
     * main thread.
     */
    suspend fun suspendApplyApiAtChildThread(action: Action, apiCallback: ApiCallback?): BaseBean<*> {
        return withContext(Dispatchers.IO) {
            syncApplyApi(action, apiCallback)
        }
    }
    fun checkResult(bean: IBaseBean<*>?): Boolean {
        return ActionUtils.checkResult(bean);
    }
    override fun applyApi(context: Context, action: Action, apiCallback: ApiCallback) {
    }
    override suspend fun suspendApplyApi(context: Context, action: Action, apiCallback: ApiCallback?): BaseBean<*>? {
        return null
    }
}
