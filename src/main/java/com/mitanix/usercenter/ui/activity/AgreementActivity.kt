/*
 * Fetches the agreement links from the server, opens the chosen one in a web view and then closes
 * itself. launch packs the requested page key into the url extra and turns off the transition
 * animation. initData runs GetAgreementBean through the presenter, builds web view extras from the
 * url and local intent extras, and hands them to AppGlobalManager. The activity finishes whether
 * the request succeeds or fails.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import com.mitanix.common.ui.activity.ContainerActivity
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.mvp.model.bean.GetAgreementBean
import com.mitanix.usercenter.mvp.presenter.AgreementPresenter
import com.welbelix.baselib.utils.LogTools
import java.util.HashMap

class AgreementActivity : ContainerActivity<AgreementPresenter>(){

    companion object {

        const val URL = "url"

        /**
         * Key under which the local extra is forwarded to the web view; LOCAL is the incoming
         * intent key it is read from.
         */
        val localKey = "CAN_FROM_LOCAL"

        val LOCAL = "local"

        /**
         * @param activity 启动来源
         * @param url 启动内容
         */
        fun launch(activity: Activity, url: String = UserCenterConst.USER_AGREEMENT   )  {
            activity.apply {
                val intent = Intent()
                        .putExtra(URL, url)
                ActivityLaunchUtils.launchByActivity(activity,AgreementActivity::class.java,intent)
                // Zero resources turn off the enter and exit animations for this launch.
                overridePendingTransition(0,0)
            }
        }

    }

    override fun getPresenter(): AgreementPresenter = AgreementPresenter()

    override fun initData() {
        mPresenter.launch {
            val send = GetAgreementBean.Send()
            val getAgreementBean = mPresenter.loadingCall(send) as GetAgreementBean?
            LogTools.debug(TAG, "GetAgreementBean Start")
            if(mPresenter.checkResult(getAgreementBean)){
                getAgreementBean?.result?.let { result ->
                    LogTools.debug(TAG, "GetAgreementBean Success")
                    // The url extra picks the page: PRIVACY_AGREEMENT opens privacy_url, otherwise
                    // usage_url (the user agreement); it also travels on as privacyType.
                    val url = if (intent.getStringExtra(URL) == UserCenterConst.PRIVACY_AGREEMENT) result.privacy_url else result.usage_url
                    val extra = HashMap<String, String>()
                    intent.getStringExtra(URL)?.let {
                        extra["privacyType"] = it
                    }
                    intent.getStringExtra(LOCAL)?.let {
                        extra[localKey] = it
                    }
                    AppGlobalManager.instance.startWebViewActivityWithExtra(this, url , "", false, false, extra)
                }
            }else{
                LogTools.debug(TAG, "GetAgreementBean Error")
            }
            // Runs after both branches, so this container closes once the web view is started,
            // when the result is null, or when the request fails.
            finish()
        }
    }

    override fun initListener() {
    }

}
