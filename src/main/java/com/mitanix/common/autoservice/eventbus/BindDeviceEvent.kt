package com.mitanix.common.autoservice.eventbus

import com.mitanix.common.mvp.model.bean.DeviceModel
import com.mitanix.common.utils.AppGlobalConst

/**
 * Carries the bound device model, which may be null; result starts at 2 (failed).
 */
class BindDeviceEvent {
    var result = AppGlobalConst.BIND_DEVICE_FAIlED
    var deviceModel: DeviceModel? = null
    val isBindSuccess: Boolean
        get() = result == AppGlobalConst.BIND_DEVICE_SUCCESS
}
