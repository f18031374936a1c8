/*
 * Holds per-call settings for delay, async, callback, loading display and dismissal, and error
 * toasts; the constructor sets only actionType.
 */
package com.welbelix.baselib.bean

class CallControl(
    actionType: String
) {
    var delayMills: Long = 0L

    var isAsync = false

    /**
     * user need to provide callback
     */
    var needCallback = false
    var isShowLoading = true
    var isSuccessDismissLoading = true
    var isErrorDismissLoading = true
    var actionType = ""
    var isShowErrorToast = true

    init {
        this.actionType = actionType
    }

}
