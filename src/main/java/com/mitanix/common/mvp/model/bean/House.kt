package com.mitanix.common.mvp.model.bean

import java.io.Serializable

/**
 * Description 家庭
 *
 */
data class House(val id: Int, val name: String):Serializable
