/*
 * Shows the current account name and a warning before account deletion, then hands off to
 * InputVfCodeActivity for code verification. The deletion request itself is not made here. The
 * screen closes when a DeleteAccountSuccessEvent arrives on the main thread.
 */
package com.mitanix.usercenter.ui.activity

import android.view.View

import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.eventbus.DeleteAccountSuccessEvent
import com.mitanix.usercenter.mvp.presenter.MyAccountPresenter
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity

import kotlinx.android.synthetic.main.acty_delete_account.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeleteAccountActivity : BaseCustomActivity<MyAccountPresenter>(), View.OnClickListener {

    override fun layoutContentId(): Int = R.layout.acty_delete_account

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.delete_acc)
        tvAccount.text = UserCenterUtil.username
        // The warning is filled with a verification method chosen from the username. A phone-type
        // account gives phone_name_verify, and any other type gives email_name_verify.
        tvAlert.text = String.format(
            getString(R.string.cancel_account_alert), getString(
                if (UserCenterUtil.getAccountType(tvAccount.text.toString()) == UserCenterConst.ACCOUNT_TYPE_PHONE)
                    R.string.phone_name_verify
                else
                    R.string.email_name_verify
            )
        )
    }

    override fun initListener() {
        btn_delete_account.setOnClickListener(this)
    }

    override fun getPresenter(): MyAccountPresenter {
        return MyAccountPresenter()
    }

    override fun onClick(v: View?) {
        if (v == btn_delete_account) {
            InputVfCodeActivity.launch(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteAccountSuccessEvent) {
        finish()
    }
}
