package com.welbelix.baselib.bean

/**
 * callControl is nullable, so an action may carry no call settings.
 */
interface Action {

    var actionId: Long

    var callControl: CallControl?

    /**
     * true main false sub
     */
    var isMainThread:Boolean

}
