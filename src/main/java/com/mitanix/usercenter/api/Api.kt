/*
 * Declares one entry point that runs an Action in three styles: callback-driven, suspending, or
 * blocking. Implementers supply only the three Context-taking methods, and each overload without a
 * Context fetches it from the AppContext singleton, then forwards the same action and callback.
 */
package com.mitanix.usercenter.api

import android.content.Context
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.utils.AppContext

/**
 * 类描述：统一接口
 */

interface Api {

    /**
     *  异步调用接口
     */
    fun applyApi(action: Action, apiCallback: ApiCallback) {
        applyApi(AppContext.getInstance().context, action, apiCallback)
    }

    /**
     * Abstract: the outcome reaches the caller only through the callback, since nothing is
     * returned.
     */
    fun applyApi(context: Context, action: Action, apiCallback: ApiCallback)

    suspend fun suspendApplyApi(action: Action, apiCallback: ApiCallback): BaseBean<*>? {
        return suspendApplyApi(AppContext.getInstance().context,action,apiCallback)
    }

    suspend fun suspendApplyApi(context: Context, action: Action, apiCallback: ApiCallback?): BaseBean<*>?

    fun syncApplyApi(action: Action, apiCallback: ApiCallback?): BaseBean<*> {
        return syncApplyApi(AppContext.getInstance().context, action, apiCallback)
    }

    fun syncApplyApi(context: Context, action: Action, apiCallback: ApiCallback?): BaseBean<*>

}
