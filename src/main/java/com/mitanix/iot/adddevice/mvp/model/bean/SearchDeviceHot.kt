/*
 * A Serializable ssid and mac pair, compared by value as a data class.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import java.io.Serializable

data class SearchDeviceHot(val ssid: String,val mac: String) : Serializable{}
