/*
 * Carries one mode string, which defaults to "sta" when not given.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

data class ConfigWifiRespInfo(
    val mode: String="sta"
)
