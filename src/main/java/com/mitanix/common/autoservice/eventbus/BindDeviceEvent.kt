package com.mitanix.common.autoservice.eventbus

import com.mitanix.common.mvp.model.bean.DeviceModel

/**
 * Carries the bound device model, which may be null; result starts at 2.
 */
class BindDeviceEvent {
    var result = 2
    var deviceModel: DeviceModel? = null
    fun isBindSuccess(): Boolean {
        return true
    }
}
