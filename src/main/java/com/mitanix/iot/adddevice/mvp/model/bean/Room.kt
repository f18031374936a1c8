package com.mitanix.iot.adddevice.mvp.model.bean

import java.io.Serializable

/**
 * 房间
 */
data class Room(val id: Int, val name: String) : Serializable
