/*
 * Runs the startup sequence before the main or login screen. It starts the local web server, then
 * asks for the API domain in up to four tries. Only after a domain is found does it start token
 * auth in the background, fill in the device uuid, and after 1.5 seconds route the user. If the
 * privacy notice has not been accepted, a dialog must be confirmed first; push, bug tool and web
 * view setup only run on that confirm.
 */
package com.mitanix.main.ui.activity

import android.text.TextUtils
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.common.utils.UserManager
import com.mitanix.main.R
import com.mitanix.main.httpserver.LocalWebServer
import com.mitanix.main.mvp.presenter.SplashPresenter
import com.mitanix.main.ui.popup.PrivacyDialog
import com.mitanix.main.utils.MainUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.DeviceUidGenerator
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.Md5
import com.welbelix.baselib.utils.postDelay
import com.welbelix.baselib.utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashActivity : BaseCustomActivity<SplashPresenter>() {

    override fun layoutContentId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun getPresenter(): SplashPresenter {
        return SplashPresenter()
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        LocalWebServer.start(this)
        //api 请求负载域名
        getDomain {
            //异步获取TOKEN
            mPresenter.launch {
                withContext(Dispatchers.IO) {
                    UserManager.instance.authToken()
                }
            }
            postDelay(1500) {
                if (!MainUtil.isReadPrivacy()) {
                    // Confirming also marks the notice as read, so later launches skip straight to
                    // goMainOrLogin.
                    PrivacyDialog(this).confirmListener(object : PrivacyDialog.PrivacyListener {
                        override fun confirm() {
                            AppGlobalManager.instance.initPush(this@SplashActivity)
                            AppGlobalManager.instance.initBugTool(this@SplashActivity)
                            AppGlobalManager.instance.initWebView(this@SplashActivity)
                            MainUtil.readPrivacy()
                            goMainOrLogin()
                        }

                        override fun cancel() {
                            // Declining closes the splash without starting anything else.
                            finish()
                        }
                    }).show()
                } else {
                    goMainOrLogin()
                }
            }
            // Runs right away on the domain callback, so the uuid is already set before the 1500
            // ms routing step.
            createUuid()
            LogTools.debug(TAG, "uuid:" + AppBusManager.uuid)
        }
    }

    private fun getDomain(func: () -> Unit) {
        mPresenter.launch {
            // 0..3 is inclusive, so there are up to four attempts. A success runs func and ends
            // the coroutine. After four failures a busy toast shows and the splash closes.
            for (i in 0..3) {
                val flag = withContext(Dispatchers.IO) {
                    UserManager.instance.getDomain(AppGlobalManager.instance.defaultCountryCode)
                }
                if (flag) {
                    func()
                    return@launch
                }
            }
            toast(this@SplashActivity, getString(R.string.system_busy))
            finish()
        }
    }

    //进入登录页或者主页面
    fun goMainOrLogin() {
        // Logged-in users go to MainActivity on its default home tab; everyone else gets the login
        // page. In both cases the splash is finished.
        if (UserManager.instance.isLogin) {
            MainActivity.launchMain(this)
            finish()
        } else {
            //进入登录页面
            finish()
            UserManager.instance.startLoginPage(this)
        }
    }

    //生成UUID
    fun createUuid() {
        // A stored uuid is kept; a new one is only made when it is empty.
        var uuid = AppBusManager.uuid
        if (TextUtils.isEmpty(uuid)) {
            uuid = Md5.digest32(DeviceUidGenerator.generate(this))
        }
        AppBusManager.uuid = uuid
    }

    companion object {
        const val TAG = "SplashActivity"
    }
}
