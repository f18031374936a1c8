package com.welbelix.baselib.bean

/**
 * Every action carries its call settings.
 */
interface Action {

    var actionId: Long

    var callControl: CallControl

    /**
     * true main false sub
     */
    var isMainThread:Boolean

}
