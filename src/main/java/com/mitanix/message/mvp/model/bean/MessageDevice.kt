package com.mitanix.message.mvp.model.bean

import java.io.Serializable

/**
 * A device in the message centre with its count of unread messages.
 */
data class MessageDevice(
    val device_uid: String,
    val device_nick: String?,
    val product_code: String?,
    val icon_url: String,
    val count: Int
) : Serializable
