/*
 * Serializable record of a refresh token, its expire value and its save time in milliseconds.
 */
package com.mitanix.usercenter.mvp.model.bean

import java.io.Serializable

data class RefreshTokenInfo(val saveTimeMills: Long,
                            val expire:Int,
                            val refresh_token:String): Serializable
