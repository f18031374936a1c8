/*
 * Declares the nullable result, code and message that response beans expose.
 */
package com.welbelix.baselib.bean

interface IBaseBean<T> {
        var result: T?
        var code: Int?
        var message: String?
    }
