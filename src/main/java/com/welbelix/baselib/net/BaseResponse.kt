/*
 * Generic response wrapper that pairs an integer code and a message with typed data.
 */
package com.welbelix.baselib.net

data class BaseResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
)
