/*
 * Carries a failure plus an integer code, which stays 0 for the constructor taking only a message.
 */
package com.welbelix.baselib.net.exception

class ApiException : Exception {
    var code = 0

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
    constructor(message: String, code: Int) : super(Throwable(message)) {
        this.code = code
    }
}
