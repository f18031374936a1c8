/*
 * Asks the user to re-enter their password before changing the bound email or phone. The account
 * type comes in as an intent extra set by launch. It picks the title and alert text and is passed
 * on to BindAccountActivity when the password matches. The screen stays on the back stack and
 * finishes only when a BindAccountSuccessEvent arrives on the main thread.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText

import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.eventbus.BindAccountSuccessEvent
import com.mitanix.usercenter.mvp.presenter.MyAccountPresenter
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.toast

import kotlinx.android.synthetic.main.acty_confirm_password.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改绑定账号时要确认密码
 */
class ConfirmPasswordActivity : BaseCustomActivity<MyAccountPresenter>(), View.OnClickListener {

    /**
     * Holds one of the UserCenterConst account types and is overwritten from the intent in
     * initView.
     */
    var type = UserCenterConst.ACCOUNT_TYPE_PHONE

    private var et_Account: EditText? = null

    override fun layoutContentId(): Int = R.layout.acty_confirm_password

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        cbNext.bindEditViews(arrayListOf<EditText>(etPassword))

        // A missing extra falls back to phone, the same default that launch uses.
        type = intent.getIntExtra(ACCOUNT_TYPE, UserCenterConst.ACCOUNT_TYPE_PHONE)
        // Any other type value leaves the title and alert text as the layout sets them.
        when (type) {
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                titleView.text = getString(R.string.change_email)
                tvAlert.text = String.format(getString(R.string.change_email_confirm_password,UserManager.getInstance().email))
            }
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                titleView.text = getString(R.string.change_phone)
                tvAlert.text = String.format(getString(R.string.change_phone_confirm_password,UserManager.getInstance().phone))
            }
        }
    }

    override fun initListener() {
        cbNext.setOnClickListener(this)
    }

    override fun getPresenter(): MyAccountPresenter = MyAccountPresenter()

    override fun onClick(v: View?) {
        if (v == cbNext) {
            val password = etPassword.text.toString()
            // The check is done locally by UserCenterUtil, with no presenter call.
            if (UserCenterUtil.isPasswordCorrect(password)) {
                // This screen is not finished here, so going back from the bind screen returns to
                // it until the success event closes it.
                BindAccountActivity.launch(this,type)
            } else {
                toast(this,getString(R.string.wrong_password))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cbNext.unbindEditViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BindAccountSuccessEvent) {
        finish()
    }

    companion object {
        const val ACCOUNT_TYPE = "account_type"

        /**
         * accountType should be a UserCenterConst account type; it defaults to phone.
         */
        fun launch(activity: Activity, accountType: Int = UserCenterConst.ACCOUNT_TYPE_PHONE) {
            activity.startActivity(
                Intent(activity, ConfirmPasswordActivity::class.java).putExtra(
                    ACCOUNT_TYPE,
                    accountType
                )
            )
        }
    }
}
