/*
 * Declares login, session and account operations: page starters, Boolean checks, token getters
 * that return non-null Strings, and avatar display into an ImageView. startLoginPage has isReLogin
 * default to false, so callers may leave it out.
 */
package com.mitanix.common.autoservice

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import com.mitanix.common.mvp.model.bean.User

interface IUserCenterService {
    /**
     * Start login page
     */
    fun startLoginPage(activity: Activity, isReLogin: Boolean = false)

    fun startProtocolPage()
    fun startProtocolPage(intent: Intent)

    fun isLogin(): Boolean

    fun logout(): Boolean

    fun authToken(): Boolean

    fun getUserData(): User?

    fun getDomain(countryCode: String): Boolean

    fun getAccessToken(): String

    fun getRefreshToken(): String

    fun showAvatar(imageView: ImageView, isUpdate: Boolean)

    fun startAccountPage()

    fun checkAccount(account: String): Boolean
    fun getCurrentAccount(): String
}
