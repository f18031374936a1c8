/*
 * Describes a serializable device model. If only a name is given, the type, platform and image use
 * fixed defaults.
 */
package com.mitanix.common.mvp.model.bean

import com.mitanix.common.R
import java.io.Serializable

data class DeviceModel(val modelName: String,
                       val deviceType: String = "sweep_robot",
                       val platform: String = "xiao_cao",
                       val imageResId: Int = R.mipmap.signin_icon_del) : Serializable
