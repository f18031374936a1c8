/*
 * First step of password recovery. It hosts RegisterFragment in an empty layout and acts as that
 * fragment's ViewInterface, supplying the header texts and the verification reason
 * VF_TYPE_FIND_PASSWORD. When the fragment reports the next step with an account, country code and
 * verification code, these are forwarded to FindPasswordNextActivity. This screen stays open until
 * a FindPasswordSuccessEvent arrives.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent

import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.eventbus.FindPasswordSuccessEvent
import com.mitanix.usercenter.mvp.presenter.FindPasswordPresenter
import com.mitanix.usercenter.ui.fragment.RegisterFragment
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.bean.CallControl

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 忘记密码，第一步，获取绑定的邮箱或手机，并发送验证码
 */
class FindPasswordActivity : BaseCustomActivity<FindPasswordPresenter>(), RegisterFragment.ViewInterface {

    override fun layoutContentId(): Int = R.layout.fragment_empty

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        // The registration fragment is reused for recovery; the callbacks below change its texts
        // and purpose.
        replaceRootIdFragment(RegisterFragment.newInstance())
    }

    override fun initListener() {
    }

    override fun getPresenter(): FindPasswordPresenter = FindPasswordPresenter()

    override fun getHeader(): String = getString(R.string.password_need_reset)

    override fun getSecondHeader(): String = getString(R.string.second_forget_alert)

    override fun onNextClick(account: String, countryCode: String, vfCode: String) {
        // The three values are passed through unchanged to the next step.
        FindPasswordNextActivity.launch(this, account, countryCode, vfCode)
    }

    override fun getReason(): Int = UserCenterConst.VF_TYPE_FIND_PASSWORD

    override fun hasTitleBar(): Boolean = false

    override fun onCallError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Both the base activity and ViewInterface declare onCallError, so Kotlin requires an
        // explicit override. This one delegates to the ViewInterface version.
        super<RegisterFragment.ViewInterface>.onCallError(errorMsg, errorCode, callControl)
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, FindPasswordActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FindPasswordSuccessEvent) {
        finish()
    }
}
