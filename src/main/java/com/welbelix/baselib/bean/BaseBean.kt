/*
 * Maps JSON keys data, rc and rd onto result, code and message, with code and message defaulting
 * to the success status.
 */
package com.welbelix.baselib.bean

import com.google.gson.annotations.SerializedName
import com.welbelix.baselib.net.exception.ErrorStatus

open class BaseBean<T> : IBaseBean<T>{
    @SerializedName("data")
    override var result: T? = null
    @SerializedName("rc")
    override var code: Int? = ErrorStatus.SUCCESS
    @SerializedName("rd")
    override var message: String? = ErrorStatus.SUCCESS_MSG

}
