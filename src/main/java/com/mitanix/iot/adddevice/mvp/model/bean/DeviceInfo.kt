/*
 * Groups a device's numeric code, identifiers, product code, serial and MAC.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

data class DeviceInfo(
    val code: Int,
    val device_uid: String,
    val product_code: String,
    val device_sn: String,
    val mac: String
)
