/*
 * Describes a serializable selectable device, where icon_url defaults to empty when it is not
 * supplied.
 */
package com.mitanix.common.mvp.model.bean

import java.io.Serializable

data class SelectDeviceModel(val deviceModel: String,
                             val modelName: String,
                             val factory: String,
                             val icon_url: String = "") : Serializable
