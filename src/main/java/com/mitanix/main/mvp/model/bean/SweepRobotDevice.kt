/*
 * Describes one sweep robot device with nested product and category data; Product and Category
 * implement Serializable too, because serializing a device fails on any non-serializable field.
 */
package com.mitanix.main.mvp.model.bean

import java.io.Serializable

data class SweepRobotDevice(
    val product: Product,
    val category: Category,
    val deviceSn: String,
    val device_uid: String,
    var device_name: String?,
    val is_online: Boolean,
    val is_shared: Boolean,
    val room_name: String,
    val house_id:String,
    var shared_user_id: Any?
):Serializable  {
    data class Product(
        val code: String,
        val name: String,
        val icon_url: String,
        val vendor_id: Int,
        val net_config: List<String>,
        val logo_url: String
    ) : Serializable

    data class Category(
        val code: String,
        val name: String,
        val icon_url: String
    ) : Serializable
}
