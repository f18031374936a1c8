/*
 * An ssid and password, plus a user_id taken from the current account when omitted and an
 * auth_type defaulting to 0.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import com.mitanix.common.utils.UserManager

data class WifiInfo(val ssid: String, val password: String,val user_id: String = UserManager.getInstance().accountId,
                    val auth_type: Int = 0)
