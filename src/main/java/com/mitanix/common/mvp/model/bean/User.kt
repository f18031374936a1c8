/*
 * A serializable user profile record whose data class form gives value equality and copy.
 */
package com.mitanix.common.mvp.model.bean

import java.io.Serializable

/**
 * Only nick, phone and avatar_url are var, so only those can change after construction.
 */
data class User (
    var nick: String,
    val sex: Int,
    val age: Int,
    var phone: String,
    val email: String,
    val account: String,
    val country: String,
    var avatar_url: String,
    val user_id: Int,
    val country_name: String

):Serializable
