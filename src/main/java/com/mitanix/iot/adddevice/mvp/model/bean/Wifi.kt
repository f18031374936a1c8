/*
 * A network name and password with a 5G flag that defaults to false; password and is5G can change
 * after construction.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import java.io.Serializable

data class Wifi (val wifiName: String, var password: String,var is5G : Boolean = false) : Serializable
