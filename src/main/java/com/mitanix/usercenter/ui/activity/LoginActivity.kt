/*
 * Runs the sign-in screen, which has two modes: password and verification code. A login click
 * first makes sure the configured region matches the region of the selected country code. If it
 * doesn't, it fetches the domain and clicks login again. In code mode, the first click requests a
 * code and opens InputVfCodeActivity. Its result fills vfCode and clicks again, which now takes
 * the same submit path as password login. A successful login stores tokens and user data in
 * UserCenterUtil, posts a LoginEvent and opens the main page.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.mitanix.common.autoservice.eventbus.LoginEvent
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.mvp.model.bean.AccessTokenInfo
import com.mitanix.usercenter.mvp.model.bean.Country
import com.mitanix.usercenter.mvp.model.bean.GetVfCodeBean
import com.mitanix.usercenter.mvp.model.bean.LoginBean
import com.mitanix.usercenter.mvp.model.bean.RefreshTokenInfo
import com.mitanix.usercenter.mvp.presenter.LoginPresenter
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.ConfigLanguageUtil
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.toast
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseCustomActivity<LoginPresenter>(), View.OnClickListener {
    /**
     * Placeholder values only; initView replaces both from the app's default country code before
     * any click can use them.
     */
    var countryCode = "1"
    var countrySimple = "US"
    // 登录方式 1=验证码登录 2=密码登录
    private var loginMode = UserCenterConst.LOGIN_MODE_PASSWORD
    // The code InputVfCodeActivity returned for a code login; the login click then sends it as ver_code
    private var vfCode: String? = null

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initData() {

    }


    private fun goMain() {
        AppGlobalManager.getInstance().startMainPage(this)
        finish()
    }

    override fun onClick(v: View?) {
        if (v == tvLoginMode) {
            // Flips between the two modes; any unknown stored mode falls to code mode.
            loginMode = when (loginMode) {
                UserCenterConst.LOGIN_MODE_PASSWORD -> UserCenterConst.LOGIN_MODE_VFCODE
                UserCenterConst.LOGIN_MODE_VFCODE -> UserCenterConst.LOGIN_MODE_PASSWORD
                else -> UserCenterConst.LOGIN_MODE_VFCODE
            }
            initLoginModeUI()
        } else
        // 登录
            if (v == cbLogin) {
                val configUrl = AppGlobalManager.getInstance().configUrl
                // When the region derived from countryCode differs from the active config,
                // getDomain runs first and its callback clicks cbLogin.realBtn again, so
                // validation starts over under the new domain.
                if (configUrl?.regionCode != UserCenterUtil.getRegionCode(countryCode)) {
                    mPresenter.getDomain(countryCode) {
                        cbLogin.realBtn.performClick()
                    }
                    return
                }

                // A code login whose code has already come back from InputVfCodeActivity also
                // lands here, so both modes share one submit path.
                if (loginMode == UserCenterConst.LOGIN_MODE_PASSWORD || vfCode != null) {
                    //密码登录 (or code login once the code is entered)
                    var username = etAccount.text.toString().trim() //账号/手机号
                    val password = etPassword.text.toString().trim()
                    //账号类型 1=邮箱 3=手机号
                    val accountType: Int

                    //邮箱
                    if (username.contains("@")) {
                        if (!UserCenterUtil.checkEmail(username)) {
                            return
                        }
                        accountType = 1

                    } else { //手机号
                        if (!UserCenterUtil.checkPhone(username, countrySimple)) {
                            return
                        }
                        // Phone accounts are sent with the country prefix, e.g. countryCode "86"
                        // and "13666666666" become "+86-13666666666".
                        accountType = 3
                        //拼接 国家码-手机号    例如:+86-13666666666
                        username = "+$countryCode-$username"
                    }
                    // The password rule is checked only for password login; with a code the
                    // password field is ignored.
                    if (vfCode == null && !UserCenterUtil.checkPassword(password)) {
                        return
                    }
                    if (!cbAgree.isChecked) {
                        toast(this@LoginActivity, getString(R.string.please_agree_protocol))
                        return
                    }
                    //国家码,国家简称    e.g:+86,CN
                    val countryCodeSimple = "+$countryCode" + ",$countrySimple"


                    // In code mode the code goes in and the password is sent as ""; otherwise the
                    // code is null and the password is encrypted. The last field is e.g. "+1,US".
                    val send = LoginBean.Send(
                        username, accountType, vfCode, if (vfCode == null) UserCenterUtil.encryptPassword(password) else "",
                        null, countryCodeSimple//国家码,国家简称 e.g:+86,CN
                    )
                    // Cleared before the request, so a failed code login makes the next click
                    // request a fresh code.
                    vfCode = null
                    mPresenter.launch {
                        val bean = mPresenter.loadingCall(send) as LoginBean?
                        if (mPresenter.checkResult(bean)) {
                            // Both tokens are stamped with the current time; the refresh token
                            // gets twice the access lifetime, e.g. expire 7200 gives 14400.
                            UserCenterUtil.accessTokenInfo = AccessTokenInfo(
                                System.currentTimeMillis(),
                                bean?.result?.expire ?: 0, bean!!.result!!.access_token
                            )
                            UserCenterUtil.refreshTokenInfo = RefreshTokenInfo(
                                System.currentTimeMillis(), 2 * (bean.result?.expire
                                    ?: 0), bean.result!!.refresh_token
                            )
                            UserCenterUtil.user = bean.result!!.user
                            // Stores what was sent: the encrypted password, or "" after a code
                            // login.
                            UserCenterUtil.password = send.passwd
                            //保存用户名和国家码
                            UserCenterUtil.username = etAccount.text.toString()
                            // Saved with a leading plus, e.g. "1" becomes "+1".
                            UserCenterUtil.countryCode = "" + "+$countryCode"
                            // Posted before goMain; any LoginActivity receiving the event finishes
                            // through onMessageEvent.
                            EventBus.getDefault().post(
                                LoginEvent(
                                    etAccount.text.toString()
                                )
                            )

                            goMain()
                        }
                    }
                    // Runs as soon as the coroutine is launched, not after the response.
                    AppUtils.closeKeyboard(this)//隐藏软键盘

                } else {
                    //验证码登陆
                    val username = etAccount.text.toString().trim() //账号/手机号
                    // Code login accepts only input that passes checkPhone for the selected
                    // country.
                    if (!UserCenterUtil.checkPhone(username, countrySimple)) {
                        return
                    }
                    AppUtils.closeKeyboard(this)//隐藏软键盘
                    // Sends the code, then InputVfCodeActivity takes it and returns it under FOR_VF_CODE
                    mPresenter.launch {
                        // The code is requested for the prefixed phone number. Only a successful
                        // result opens the entry screen, under FOR_VF_CODE with the same account
                        // string.
                        if (mPresenter.checkResult(mPresenter.loadingCall(GetVfCodeBean.Send("+$countryCode-$username", UserCenterConst.VF_TYPE_LOGIN))))
                            startActivityForResult(Intent(this, InputVfCodeActivity::class.java).putExtra(InputVfCodeActivity.ACCOUNT, "+$countryCode-$username"), FOR_VF_CODE)
                    }
                }

            } else if (v == tvRegister) {
                RegisterActivity.launch(this)
            } else if (v == tvForget) {
                // 忘记密码
                FindPasswordActivity.launch(this)
            } else if (v == rlCountry) {
                // 选择国家

                SelectCountryActivity.launchForResult(this, FOR_COUNTRY)
            } else if (v == ivBack) {
                finish()
            } else if (v == tvConfig) {
                AppGlobalManager.getInstance().startAppConfigPage()
            }
    }

    /**
     * Every listed view is routed to onClick, which picks the action by comparing the view
     * reference.
     */
    override fun initListener() {
        ivBack.setOnClickListener(this)
        cbLogin.setOnClickListener(this)
        tvProblem.setOnClickListener(this)
        tvLoginMode.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
        tvForget.setOnClickListener(this)
        rlCountry.setOnClickListener(this)
        tvConfig.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the bindEditViews call made in initView.
        cbLogin.unbindEditViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                FOR_COUNTRY -> {
                    // Expects the result Intent to carry a Country as JSON under its class key.
                    // The next lines keep the labels, countryCode and countrySimple in step with
                    // it.
                    val country = data!!.ext_getFromJsonWithClassKey(Country::class.java)!!
                    tvCountryTag.text = country.countryName
                    tvSelectCountry.text = "+${country.code}"
                    countryCode = country.code.toString()
                    countrySimple = country.locale
                    //根据国家码设置app语言
                    ConfigLanguageUtil.setCountry(country.code, this)
                }
                FOR_VF_CODE -> {
                    // A missing extra leaves vfCode null, and the repeated click then requests
                    // another code.
                    vfCode = data?.getStringExtra(InputVfCodeActivity.VF_CODE)
                    // Resubmits through the login button now that the code is known.
                    cbLogin.realBtn.performClick()
                }
            }
        }
    }

    override fun layoutContentId(): Int = R.layout.activity_login

    override fun initView() {
        super.initView()
        // Ties the login button to the account and password fields.
        cbLogin.bindEditViews(arrayListOf(etAccount, etPassword))

        etAccount.setText(UserCenterUtil.username)
        // Callers pick the starting mode through launchWithMode; the default is password login.
        loginMode = intent.getIntExtra(LOGIN_MODE, UserCenterConst.LOGIN_MODE_PASSWORD)
        initLoginModeUI()

        // Replaces the "1"/"US" defaults with the app's default country, its short code and its
        // display name.
        countryCode = AppGlobalManager.getInstance().defaultCountryCode
        countrySimple = UserCenterUtil.getCountrySimple(countryCode)
        tvSelectCountry.text = "+${countryCode}"
        tvCountryTag.text = UserCenterUtil.getCountryName(countryCode)
        UserCenterUtil.setAgreementText(tvAgreeText)
        tvConfig.text = AppGlobalManager.getInstance().configUrl?.name
        // Published builds hide the config switch entirely.
        if (AppGlobalManager.getInstance().isPublish) tvConfig.visibility = View.GONE
    }


    /**
     *根据 loginMode 显示和隐藏布局（密码登录/验证码登录）
     */
    private fun initLoginModeUI() {
        // Any mode other than code login shows the password row. The toggle text names the other
        // mode.
        if (loginMode != UserCenterConst.LOGIN_MODE_VFCODE) {
            rlPassword.visibility = View.VISIBLE
            tvLoginMode.text = getString(R.string.vfcode_login)
        } else {
            rlPassword.visibility = View.GONE
            tvLoginMode.text = getString(R.string.password_login)
        }
        val account = etAccount.text.toString()
        // Re-sets the same text and puts the cursor at its end after the layout change.
        etAccount.setText(account)
        etAccount.setSelection(account.length)
    }

    override fun onResume() {
        super.onResume()

        val config = AppGlobalManager.getInstance().configUrl
        // A changed config name, such as after returning from the config page, triggers a domain
        // refresh for the current country with no follow-up action.
        if (tvConfig.text != config?.name) {
            tvConfig.text = config?.name
            mPresenter.getDomain(countryCode) {
            }

        }
    }

    /**
     * Closes this screen whenever a LoginEvent is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        finish()
    }

    companion object {
        const val FOR_COUNTRY = 11//请求选择国家码
        /**
         * Private, unlike FOR_COUNTRY, since only this activity starts the code entry screen.
         */
        private const val FOR_VF_CODE = 2//请求验证码
        const val LOGIN_MODE = "login_mode"//登陆方式
        /**
         * Starts the screen with the chosen mode in the LOGIN_MODE extra, which initView reads.
         */
        fun launchWithMode(activity: Activity, loginMode: Int = UserCenterConst.LOGIN_MODE_PASSWORD) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra(LOGIN_MODE, loginMode)
            activity.startActivity(intent)
        }
    }
}
