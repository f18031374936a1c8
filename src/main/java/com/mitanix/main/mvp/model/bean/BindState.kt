/*
 * Holds one device binding as immutable values: the outer record carries the device's identifiers,
 * name, room, and online and sharing flags, and nests its product, that product's vendor and its
 * category as separate value types.
 */
package com.mitanix.main.mvp.model.bean

import java.io.Serializable

data class BindState(
    val product: Product,
    val category: Category,
    val deviceSn: String,
    val device_uid: String,
    val device_name: String,
    val is_online: Boolean,
    val is_shared: Boolean,
    val room_name: String
) : Serializable {
    data class Product(
        val code: String,
        val name: String,
        val vendor: Vendor,
        val icon_url: String,
        val vendor_id: Int,
        val net_config: List<String>,
        val logo_url: String
    ) {
        /**
         * Vendor is nested inside Product, so each product carries full vendor details alongside
         * its numeric vendor_id.
         */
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
