/*
 * Screen where the user types a verification code, working in one of two modes chosen by whether
 * it was started for result. Started for result, it only collects the code and returns it in
 * VF_CODE. Otherwise it asks the server for an account-cancellation code on entry, and on confirm
 * deletes the account, posts DeleteAccountSuccessEvent and opens the login page. The confirm
 * button is enabled from the input view's callbacks, and the shown account comes from the ACCOUNT
 * extra, falling back to the stored username.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.eventbus.DeleteAccountSuccessEvent
import com.mitanix.usercenter.mvp.model.bean.DeleteAccountBean
import com.mitanix.usercenter.mvp.model.bean.GetVfCodeBean
import com.mitanix.usercenter.mvp.presenter.MyAccountPresenter
import com.mitanix.usercenter.ui.view.VfCodeInputText
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonButton
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class InputVfCodeActivity : BaseCustomActivity<MyAccountPresenter>(), View.OnClickListener {

    companion object {

        const val TAG = "InputVfCode"
        // For a code login (started for result): the account the code went to, and the code returned
        const val ACCOUNT = "account"
        const val VF_CODE = "vf_code"
        /**
         * Uses a plain startActivity, so callingActivity stays null and the screen runs in
         * account-cancellation mode.
         */
        fun launch(activity: Activity) {
            activity.apply {
                startActivity(Intent(activity, InputVfCodeActivity::class.java))
            }
        }
    }

    override fun getPresenter(): MyAccountPresenter = MyAccountPresenter()

    override fun layoutContentId(): Int = R.layout.activity_input_vf_code

    override fun initData() {
        if (callingActivity != null) return // a code login: LoginActivity has sent the code
        // Phone accounts get the country code and a dash as a prefix; for example, username
        // 5551234 with country code 86 is sent as "86-5551234". Any account containing "@" counts
        // as email and is sent unchanged.
        var account = UserCenterUtil.username
        if (!account.contains("@")){
            account = "${UserCenterUtil.countryCode}-$account"
        }
        mPresenter.launch{
            // loadingCall sends the request, and the success toast shows only if checkResult
            // accepts the reply.
            val rep = mPresenter.loadingCall(GetVfCodeBean.Send(account, UserCenterConst.VF_TYPE_CANCEL_ACCOUNT))
            if (mPresenter.checkResult(rep)){
                toast(R.string.vfcode_send_success)
            }
        }
    }

    override fun initView() {
        super.initView()
        titleView.text  = getString(R.string.get_vc)
        titleBar.findViewById<View>(R.id.vLine).visibility = View.GONE

        // The alert is the formatted text naming phone or email by account type, with the account
        // itself appended after it.
        findViewById<TextView>(R.id.tvAlert).text = "${String.format(
            this.getString(R.string.vfcode_send_alert),
            getString(if (UserCenterUtil.getAccountType(intent.getStringExtra(ACCOUNT) ?: UserCenterUtil.username) == UserCenterConst.ACCOUNT_TYPE_PHONE) R.string.phone_name else R.string.email_name)
        )}${intent.getStringExtra(ACCOUNT) ?: UserCenterUtil.username}"

        findViewById<VfCodeInputText>(R.id.vfcode).setOnInputListener( object: VfCodeInputText.OnInputListener {
            override fun onInput() {
                // Enables the button as soon as any code is typed and disables it when cleared;
                // full validation waits for checkVfCode on confirm.
                findViewById<CommonButton>(R.id.btnConfirm).setEnable(findViewById<VfCodeInputText>(R.id.vfcode).getPhoneCode().isNotEmpty())
            }

            override fun onSuccess(vfCode: String) {
                findViewById<CommonButton>(R.id.btnConfirm).setEnable(true)
            }
        })

        // Focusing the code field and forcing the keyboard visible let the user type at once.
        findViewById<VfCodeInputText>(R.id.vfcode).et_code.requestFocus()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun initListener() {
        findViewById<CommonButton>(R.id.btnConfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVfCodeAlert).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == findViewById<CommonButton>(R.id.btnConfirm)){
            val vfCode = findViewById<VfCodeInputText>(R.id.vfcode).getPhoneCode()
            // A code that checkVfCode rejects stops here without any request.
            if (!UserCenterUtil.checkVfCode(vfCode)) return
            if (callingActivity != null) return run { setResult(Activity.RESULT_OK, Intent().putExtra(VF_CODE, vfCode)); finish() }
            mPresenter.launch{
                // Builds the account string with the same country-code rule used in initData, so
                // both requests name the account alike.
                val rep = mPresenter.loadingCall(DeleteAccountBean.Send(vfCode, UserCenterUtil.username.let { if (it.contains("@")) it else "${UserCenterUtil.countryCode}-$it" }))
                if (mPresenter.checkResult(rep)){
                    // Only a reply accepted by checkResult closes the screen, notifies subscribers
                    // of the deletion and sends the user to login.
                    finish()
                    EventBus.getDefault().post(DeleteAccountSuccessEvent())
                    UserManager.getInstance().startLoginPage(this@InputVfCodeActivity, true)
                    toast(this@InputVfCodeActivity.getString(R.string.cancel_account_success))
                }
            }
        }else if (v == findViewById<TextView>(R.id.tvVfCodeAlert)){
            // Opens the help screen for codes that did not arrive.
            startActivity<VfcodeNotReceivedActivity>()
        }
    }
}
