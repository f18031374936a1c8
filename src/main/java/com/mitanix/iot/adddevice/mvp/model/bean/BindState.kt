/*
 * Holds a device's binding details, with its product, vendor and category descriptions nested as
 * immutable values.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import java.io.Serializable

/**
 * is_online and is_shared are non-null Booleans, so every instance must carry both flags.
 */
data class BindState(
    val product: Product,
    val category: Category,
    val deviceSn: String,
    val device_uid: String,
    val device_name: String,
    val is_online: Boolean,
    val is_shared: Boolean,
    val room_name: String
):Serializable {
    /**
     * net_config is a list of strings and may be empty.
     */
    data class Product(
        val code: String,
        val name: String,
        val vendor: Vendor,
        val icon_url: String,
        val vendor_id: Int,
        val net_config: List<String>,
        val logo_url: String
    ) {
        data class Vendor(
            val name: String,
            val address: String,
            val description: String,
            val logo_url: String
        )
    }
    data class Category(
        val code: String,
        val name: String,
        val icon_url: String
    )
}
