package com.welbelix.baselib.net.exception

/**
 * Result codes: SUCCESS from the server envelope, the others for failures found on this side.
 */
object ErrorStatus {
    const val SUCCESS = 0
    const val SUCCESS_MSG = "success"
    const val UNKNOWN_ERROR = 1000
    const val NETWORK_ERROR = 1001
    const val TIME_OUT = 1002
    const val TOKEN_ERROR = 1003
    const val TOKEN_EXPIERD = 1004
}
