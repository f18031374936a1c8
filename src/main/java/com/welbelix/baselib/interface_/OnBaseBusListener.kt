/*
 * Callback that receives the activity and a bus type string for base-class events.
 */
package com.welbelix.baselib.interface_

import android.app.Activity

/**
 * eventBus消息接收类，用于接收基类消息
 */
interface OnBaseBusListener {
    fun onBaseBus(activity: Activity, busType: String)
}
