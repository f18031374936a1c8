/*
 * Runs a BaseSend action synchronously after an optional token check and returns its BaseBean
 * result. startAction does the work: authAction decides whether the call may go ahead, and then
 * apply() produces the result. tryCatchStartAction turns any failure into null, and the suspend
 * wrapper runs that on Dispatchers.IO. checkResult tests a returned bean's code against
 * ErrorStatus.SUCCESS.
 */
package com.mitanix.common.net

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.IBaseBean
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.LogTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActionUtils {

    companion object {

        const val TAG: String = "ActionUtils"

        /**
         * Throws IllegalArgumentException for any action that is not a BaseSend. A failed token
         * check throws ApiException with TOKEN_ERROR before apply() runs.
         */
        fun startAction(action: Action): BaseBean<*> {
            if (action is BaseSend) {
                if (!authAction(action)) {
                    throw ApiException("Token is error", ErrorStatus.TOKEN_ERROR)
                }
                try {
                    // A null result is turned into an exception, so it takes the same catch path
                    // as a failed call.
                    return action.apply() ?: throw NullPointerException("Result is null")
                } catch (e: Exception) {
                    LogTools.debug(TAG, "reTryCount:" + action.reTryCount)
                    // The count is stored on the action itself, and startAction recurses only
                    // while the count stays below 1. Otherwise the original exception is logged
                    // and rethrown.
                    ++action.reTryCount
                    if (action.reTryCount < 1) {
                        return startAction(action)
                    }
                    e.printStackTrace()
                    LogTools.error(TAG, e)
                    throw e
                }
            } else {
                throw IllegalArgumentException("Need BaseSend type")
            }
        }

        private fun authAction(action: BaseSend): Boolean {
            // Locks on the companion's class, so concurrent token checks run one at a time.
            // authToken is called only when auth is needed and both tokens are non-empty, and a
            // null answer counts as failure. Every other case passes.
            synchronized(javaClass) {
                LogTools.debug(
                    TAG,
                    "isNeedAuth action: " + action.callControl.actionType + " " + action.isNeedAuth
                )
                if (action.isNeedAuth) {
                    LogTools.debug(TAG, "getAccessToken action: " + action.callControl.actionType)
                    return if (UserManager.instance.accessToken.isNotEmpty() && UserManager.instance.refreshToken.isNotEmpty()) {
                        LogTools.debug(TAG, "start authToken: " + action.callControl.actionType + " ")
                        UserManager.instance.authToken() ?: false
                    } else {
                        true
                    }
                } else {
                    return true
                }
            }
        }

        fun tryCatchStartAction(action: Action): BaseBean<*>? {
            try {
                return startAction(action)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        fun checkResult(baseBean: IBaseBean<*>?): Boolean {
            val code = baseBean?.code
            // A null bean or a null code gives false.
            return code != null && code == ErrorStatus.SUCCESS
        }

        suspend fun tryCatchSuspendStartActionAtChildThread(action: Action): BaseBean<*>? {
            return withContext(Dispatchers.IO) {
                tryCatchStartAction(action)
            }
        }
    }

}
