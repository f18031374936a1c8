/*
 * Introduces changing the bound email or phone. The account type passed in chooses the title, the
 * alert text and the button label, and the confirm button forwards that same type to
 * ConfirmPasswordActivity. The screen closes itself when a BindAccountSuccessEvent is delivered to
 * onEvent, which happens once the change flow further on succeeds.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.eventbus.BindAccountSuccessEvent
import com.welbelix.baselib.activity.BaseSimpleActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideChangeAccountActivity : BaseSimpleActivity(), View.OnClickListener {
    companion object {
        const val ACCOUNT_TYPE = "account_type"
        fun launch(activity: Activity, accountType: Int = UserCenterConst.ACCOUNT_TYPE_PHONE) {
            activity.startActivity(Intent(activity, GuideChangeAccountActivity::class.java)
                    .putExtra(ACCOUNT_TYPE, accountType))
        }
    }

    /**
     * Defaults to the phone type, which matches both launch's default argument and the fallback
     * used in initView.
     */
    var type = UserCenterConst.ACCOUNT_TYPE_PHONE

    override fun onClick(v: View?) {
        // Compares the clicked view with the looked-up button by identity, and btnConfirm is the
        // only view this listener is registered on.
        if (v == findViewById<Button>(R.id.btnConfirm)) {
            ConfirmPasswordActivity.launch(this, type)
        }
    }

    override fun initView() {
        super.initView()
        type = intent.getIntExtra(ACCOUNT_TYPE, UserCenterConst.ACCOUNT_TYPE_PHONE)
        // 1: email account, 2: phone account
        when (type) {
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                titleView.text = getString(R.string.change_email)
                findViewById<TextView>(R.id.tvChangeAlert).text = getString(R.string.change_email_alert)
                findViewById<Button>(R.id.btnConfirm).text = getString(R.string.change_email)
            }
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                titleView.text = getString(R.string.change_phone)
                findViewById<TextView>(R.id.tvChangeAlert).text = getString(R.string.change_phone_alert)
                findViewById<Button>(R.id.btnConfirm).text = getString(R.string.change_phone)
            }
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.acty_guide_change_account
    }

    override fun initListener() {
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this@GuideChangeAccountActivity)
    }

    override fun initData() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BindAccountSuccessEvent) {
        finish()
    }

}
