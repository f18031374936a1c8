/*
 * Event that carries one bus type string; the companion object lists three type values.
 */
package com.welbelix.baselib.listener

/**
 * 基类事件传递对象
 */
class BaseBusEvent {
    var busType: String = ""

    /**
     * Returns this, so the type can be set in the same expression that creates the event.
     */
    fun setBusTypeValue(busType: String): BaseBusEvent {
        this.busType = busType
        return this
    }

    companion object {
        //基类事件发送类型
        const val BUS_TYPE_TIME_OUT = "time_out"
        const val BUS_MORE_DEVICE = "more_device"
        const val BUS_TYPE_TOKEN_ERROR = "token_error"
    }
}
