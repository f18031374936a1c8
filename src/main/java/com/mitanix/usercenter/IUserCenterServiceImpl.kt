/*
 * Serves the app-wide user-center service interface. Most calls go straight to UserCenterUtil for
 * session, token and validation work, and page requests open user-center activities through
 * ActivityLaunchUtils. The class holds no state of its own: login state sits in UserCenterUtil,
 * and the server domain sits in the configUrl held by AppGlobalManager, which getDomain reads,
 * updates and writes back.
 */
package com.mitanix.usercenter

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.mitanix.common.autoservice.IUserCenterService
import com.mitanix.common.mvp.model.bean.User
import com.mitanix.common.net.ActionUtils
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.mvp.model.bean.GetDomainListBean
import com.mitanix.usercenter.ui.activity.AgreementActivity
import com.mitanix.usercenter.ui.activity.GuideLoginActivity
import com.mitanix.usercenter.ui.activity.MyAccountActivity
import com.mitanix.usercenter.utils.UserCenterUtil
import java.util.Collections

class IUserCenterServiceImpl: IUserCenterService {
    override fun getUserData(): User? {
        return UserCenterUtil.user
    }

    override fun isLogin(): Boolean {
        return UserCenterUtil.isLogin()
    }

    override fun startLoginPage(activity: Activity, isReLogin: Boolean) {
        // For a re-login the session is cleared and exitApp is called before the login guide is
        // opened from the given activity.
        if (isReLogin) {
            UserCenterUtil.logout()
            AppGlobalManager.getInstance().exitApp()
        }

        GuideLoginActivity.launch(activity)
    }

    override fun startAccountPage() {
        ActivityLaunchUtils.launchByApplication(MyAccountActivity::class.java)
    }

    override fun showAvatar(imageView: ImageView, isUpdate: Boolean) {
        UserCenterUtil.showAvatar(imageView, isUpdate)
    }

    override fun logout(): Boolean {
        UserCenterUtil.logout()
        // Reports true whatever UserCenterUtil.logout did.
        return true
    }

    override fun getAccessToken(): String {
        // A missing token info object and a null token both give an empty string, so this method
        // never returns null.
        val tokenInfo = UserCenterUtil.accessTokenInfo
        val accessToken = tokenInfo?.access_token
        if (accessToken != null) {
            return accessToken
        }
        return ""
    }

    override fun getRefreshToken(): String {
        val tokenInfo = UserCenterUtil.refreshTokenInfo
        val refreshToken = tokenInfo?.refresh_token
        if (refreshToken != null) {
            return refreshToken
        }
        return ""
    }

    override fun getCurrentAccount(): String {
        return UserCenterUtil.username
    }

    override fun startProtocolPage() {
        ActivityLaunchUtils.launchByApplication(AgreementActivity::class.java)
    }

    override fun startProtocolPage(intent: Intent) {
        ActivityLaunchUtils.launchByApplication(AgreementActivity::class.java, intent)
    }

    override fun authToken(): Boolean {
        return UserCenterUtil.authToken()
    }

    override fun checkAccount(account : String): Boolean {
        // Only email and phone accounts are checked, and any other type, such as
        // ACCOUNT_TYPE_USER_ID, passes. For example, an email-type account that fails checkEmail
        // returns false.
        when (UserCenterUtil.getAccountType(account)) {
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                if (!UserCenterUtil.checkEmail(account)) {
                    return false
                }
            }
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                if (!UserCenterUtil.checkPhone(account)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Returns true with no request when the country's region code matches the stored one and a
     * domain is already set. Otherwise it records the new region and, for a config whose name
     * contains the marker text, asks the server for its gateway list.
     */
    override fun getDomain(countryCode : String): Boolean{
        val configUrl = AppGlobalManager.getInstance().configUrl
        // 试图获取新的网络地址
        if (UserCenterUtil.getRegionCode(countryCode) != configUrl?.regionCode || configUrl?.domain == null) {
            if (configUrl?.name?.contains("生产") == true) {
                // A null or unsuccessful reply leaves configUrl unchanged and returns false.
                val domainBean = ActionUtils.tryCatchStartAction(GetDomainListBean.Send(UserCenterUtil.getRegionCode(countryCode))) as GetDomainListBean?
                if (ActionUtils.checkResult(domainBean)) {
                    if (domainBean?.result?.api_gws != null && domainBean.result?.api_gws?.size!! > 0) {
                        Collections.sort(domainBean.result?.api_gws) // 对list排序
                        // The chosen entry is tagged with the region code before it is stored as
                        // the domain.
                        domainBean.result?.api_gws?.get(0)?.regionCode = UserCenterUtil.getRegionCode(countryCode)
                        configUrl?.domain = domainBean.result?.api_gws?.get(0)//获取权重最小的
                        configUrl?.regionCode = UserCenterUtil.getRegionCode(countryCode)
                        AppGlobalManager.getInstance().configUrl = configUrl
                        return true
                    } else {
                        return false
                    }
                } else {
                    return false
                }

            } else {
                // Other configs only record the new region code. The existing domain is kept and
                // true is returned.
                configUrl?.regionCode = UserCenterUtil.getRegionCode(countryCode)
                AppGlobalManager.getInstance().configUrl = configUrl
                return true
            }
        }
        return true
    }

    companion object {
        const val TAG: String = "IUserCenterServiceImpl"
    }

}
