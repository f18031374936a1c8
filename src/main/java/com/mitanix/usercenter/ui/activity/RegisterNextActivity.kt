/*
 * Finishes registration: it receives the account, country code and verification code from the
 * previous screen as intent extras and shows RegisterNextFragment to collect the password. It then
 * sends all of them through RegisterPresenter. When checkResult accepts the result, it stores the
 * access and refresh tokens, user, password, username and country code in UserCenterUtil, posts a
 * LoginEvent and opens the main page. initView must run before onCompleteClick, because it fills
 * the fields the request reads.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import com.mitanix.common.autoservice.eventbus.LoginEvent
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.AccessTokenInfo
import com.mitanix.usercenter.mvp.model.bean.RefreshTokenInfo
import com.mitanix.usercenter.mvp.model.bean.RegisterBean
import com.mitanix.usercenter.mvp.presenter.RegisterPresenter
import com.mitanix.usercenter.ui.fragment.RegisterNextFragment
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import org.greenrobot.eventbus.EventBus

class RegisterNextActivity : BaseCustomActivity<RegisterPresenter>(), RegisterNextFragment.ViewInterface {

    private var account = ""
    private var countryCode = "1"
    private var vfCode = ""

    companion object {

        private const val ACCOUNT = "account"
        private const val COUNTRY_CODE = "country_code"
        private const val VF_CODE = "vf_code"

        /**
         * The extras are written under the same keys that initView reads back.
         */
        fun launch(activity: Activity, account: String, countryCode: String, vfCode: String) {
            val intent = Intent(activity, RegisterNextActivity::class.java)
            intent.putExtra(ACCOUNT, account)
            intent.putExtra(COUNTRY_CODE, countryCode)
            intent.putExtra(VF_CODE, vfCode)
            activity.startActivity(intent)
        }
    }

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        // A missing account extra throws here, while missing country or verification codes become
        // empty strings and replace the "1" default.
        account = intent.getStringExtra(ACCOUNT)!!
        countryCode = intent.getStringExtra(COUNTRY_CODE) ?: ""
        vfCode = intent.getStringExtra(VF_CODE) ?: ""
        replaceRootIdFragment(RegisterNextFragment.newInstance())
    }

    override fun initListener() {

    }

    /**
     * Runs the request in the presenter's coroutine scope. The refresh token gets twice the access
     * expiry, so an expire of 3600 gives 7200, and a missing expire gives 0 for both.
     */
    override fun onCompleteClick(password: String) {
        mPresenter.launch {
            val registerBean = mPresenter.loadingCall(RegisterBean.Send(
                account,
                UserCenterUtil.getAccountType(account),
                vfCode,
                password,
                null,
                countryCode)) as RegisterBean?

            if (mPresenter.checkResult(registerBean)) {
                //保存 AccessTokenInfo
                UserCenterUtil.accessTokenInfo = AccessTokenInfo(System.currentTimeMillis(),
                    registerBean?.result?.expire ?: 0,
                    registerBean!!.result!!.access_token)

                //保存 RefreshTokenInfo
                UserCenterUtil.refreshTokenInfo = RefreshTokenInfo(System.currentTimeMillis(),
                    2 * (registerBean.result?.expire ?: 0), registerBean.result!!.refresh_token)

                //保存 User
                UserCenterUtil.user = registerBean.result!!.user

                //保存 password username (password arrives hashed from RegisterNextFragment)
                UserCenterUtil.password = password
                UserCenterUtil.username = UserCenterUtil.splitPhone(account)
                // Keeps only the text before the first comma, so "86,CN" becomes "86". A value
                // without a comma is kept whole.
                UserCenterUtil.countryCode = countryCode.substringBefore(",")

                //发送本地的登录消息
                EventBus.getDefault().post(LoginEvent(account))

                goMain()
            }
        }
    }

    private fun goMain() {
        AppGlobalManager.getInstance().startMainPage(this)
        // Closing this screen stops Back from returning to it after registration.
        finish()
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_empty
    }

    override fun getPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

}
