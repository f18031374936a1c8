/*
 * Wraps a user-center service, loaded once through ServiceLoader, in a lazily created singleton
 * that forwards login, page, avatar, logout, token and account calls to it. If no service is
 * loaded, the calls do nothing; isLogin and checks return false, strings return empty, and
 * userData and authToken return null. Every profile field is read from userData each time it is
 * accessed, so nothing is cached here and values follow whatever the service currently returns.
 */
package com.mitanix.common.utils

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.mitanix.common.autoservice.IUserCenterService
import com.mitanix.common.mvp.model.bean.User
import com.welbelix.baselib.serviceloader.ServiceLoader

class UserManager private constructor() {

    // 用户中心服务接口
    val iUserCenterService: IUserCenterService? = ServiceLoader.load(IUserCenterService::class.java)

    // 唯一实例
    private object InstanceHolder {
        // The holder object is initialized on first access to instance, so the manager and its
        // service lookup are created lazily and only once by JVM class initialization.
        val instance = UserManager()
    }

    //用户是否登录
    val isLogin: Boolean get() = iUserCenterService?.isLogin() ?: false

    // 启动login页面
    fun startLoginPage(activity: Activity, isReLogin: Boolean = false) {
        iUserCenterService?.startLoginPage(activity, isReLogin)
    }

    // 启动账户信息页面
    fun startAccountPage() {
        iUserCenterService?.startAccountPage()
    }

    /***
     *
     * 启动协议页面
     */
    fun startProtocolPage() {
        iUserCenterService?.startProtocolPage()
    }

    fun startProtocolPageWithExtra(intent: Intent) {
        iUserCenterService?.startProtocolPage(intent)
    }

    ////////////开始取各种需要用到的用户信息///////////////////////////////////

    // 国家码
    val countryCode: String get() = userData?.country ?: ""

    // 国家
    val countryName: String get() = userData?.country_name ?: ""

    // 用户id
    val accountId: String
        get() = userData?.user_id?.toString() ?: ""
    // 账号
    val account: String
        get() = userData?.account ?: ""
    // 所属用户信息
    val userData: User?
        get() = iUserCenterService?.getUserData()

    // 头像
    fun showAvatar(imageView: ImageView, isUpdate: Boolean = false) {
        iUserCenterService?.showAvatar(imageView, isUpdate)
    }

    fun showAvatar(ivAvatar: ImageView) {
        // A one-argument Kotlin call resolves to this overload rather than the defaulted one, and
        // it passes false explicitly.
        showAvatar(ivAvatar, false)
    }

    // 显示账户昵称
    fun showNickname(textView: TextView) {
        textView.text = showNickname
    }

    // 根据获取规则判断显示哪个用户数据：昵称、手机号、邮箱，最后是用户id的前8位
    val showNickname: String
        get() = if (nickName.isNotEmpty()) {
            nickName
        } else if (phone.isNotEmpty()) {
            phone
        } else if (email.isNotEmpty()) {
            email
        } else if (accountId.length > 8) {
            // Ids longer than 8 characters are cut to 8; shorter ones are shown whole.
            // With no user data, accountId is empty, which gives "".
            accountId.substring(0, 8)
        } else {
            accountId
        }
    // 用户昵称
    val nickName: String
        get() = userData?.nick ?: ""

    // 手机号
    val phone: String
        get() = userData?.phone ?: ""

    // email
    val email: String
        get() = userData?.email ?: ""

    // 显示邮件Email
    fun showEmail(textView: TextView) {
        textView.text = email
    }

    // 显示手机号Phone
    fun showPhone(textView: TextView) {
        textView.text = phone
    }

    ////////////结束取各种需要用到的用户信息///////////////////////////////////

    ////////////开始处理用户操作///////////////////////////////////
    // 退出登录
    fun logout() {
        iUserCenterService?.logout()
    }

    // token
    val refreshToken: String get() = iUserCenterService?.getRefreshToken() ?: ""
    /**
     * Both token getters return an empty string when there is no service or the service returns
     * null.
     */
    val accessToken: String get() = iUserCenterService?.getAccessToken() ?: ""

    // 用户token认证
    fun authToken(): Boolean? {
        // Unlike the other checks, this returns null rather than false when no service is loaded.
        return iUserCenterService?.authToken()

    }

    fun getCurrentAccount(): String {
        return iUserCenterService?.getCurrentAccount() ?: ""
    }

    fun checkAccount(account: String): Boolean {
        return iUserCenterService?.checkAccount(account) ?: false
    }

    fun getDomain(countryCode: String): Boolean {
        return iUserCenterService?.getDomain(countryCode) ?: false
    }

    ////////////结束处理用户操作///////////////////////////////////
    companion object {
        /**
         * Renames the JVM getter so that it does not clash with the getInstance() function below.
         */
        @get:JvmName("instanceValue")
        val instance: UserManager get() = InstanceHolder.instance

        /**
         * Returns the same singleton as the instance property.
         */
        fun getInstance() = instance
    }

}
