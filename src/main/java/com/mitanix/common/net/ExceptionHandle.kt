/*
 * Maps a failed request's Throwable to an ErrorStatus code and a user-facing message, logs it and
 * returns the message. The first matching branch of the when wins, so subclasses must stay above
 * their supertypes.
 */
package com.mitanix.common.net

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.welbelix.baselib.R
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.LogTools
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns a failure into errorCode and errorMsg. They are shared fields, read right after the
 * handleException call.
 */
class ExceptionHandle {
    companion object {
        private const val TAG = "ExceptionHandle"
        /**
         * Both fields keep the latest call's result until the next call; before any call they read
         * as unknown error with this default text.
         */
        var errorCode = ErrorStatus.UNKNOWN_ERROR
        var errorMsg = "Request failed, please try again later"

        fun handleException(e: Throwable): String {
            LogTools.error(TAG, e)
            // SocketTimeoutException and MalformedJsonException both extend IOException, so moving
            // the IOException branch above them would report them as network errors.
            when (e) {
                is ApiException -> {
                    errorCode = e.code
                    // The cause's message wins over the exception's own; with neither, the message
                    // is empty.
                    errorMsg = e.cause?.message ?: e.message ?: ""
                }
                is SocketTimeoutException -> {
                    errorCode = ErrorStatus.TIME_OUT
                    errorMsg = timeoutMessage()
                }
                is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                    errorMsg = "Data parsing error"
                }
                is ConnectException, is UnknownHostException, is IOException, is HttpException -> {
                    errorCode = ErrorStatus.NETWORK_ERROR
                    errorMsg = "Network error, please check your network"
                }
                else -> {
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                    errorMsg = e.message ?: "Unknown error"
                }
            }
            return errorMsg
        }

        private fun timeoutMessage(): String {
            return try {
                // Falls back to the fixed text if getting the context or looking up the resource
                // throws.
                AppContext.getInstance().getString(R.string.call_timeout)
            } catch (e: Exception) {
                "Request timed out"
            }
        }
    }
}
