/*
 * Lets the user bind a phone number or email, or replace the one already on record, by first
 * requesting a verification code and then submitting it with the account. initView reads the
 * account type from the launch intent, shows the matching input card and points et_Account at that
 * card's field, so it must run before any click handler reads et_Account. Both click paths build
 * the account through getAccount, where an empty result silently stops the flow. Requests go
 * through the presenter's loadingCall and checkResult; on success the local user record is updated
 * and a BindAccountSuccessEvent carrying the type is posted on EventBus.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.mitanix.common.net.ErrorCode
import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.eventbus.BindAccountSuccessEvent
import com.mitanix.usercenter.mvp.model.bean.BindEmailBean
import com.mitanix.usercenter.mvp.model.bean.BindPhoneBean
import com.mitanix.usercenter.mvp.model.bean.GetVfCodeBean
import com.mitanix.usercenter.mvp.presenter.MyAccountPresenter
import com.mitanix.usercenter.ui.view.CountDownButton
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.ClearableEditText
import kotlinx.android.synthetic.main.acty_bindaccount.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 绑定或者更换手机号码，邮箱
 */
class BindAccountActivity : BaseCustomActivity<MyAccountPresenter>(), View.OnClickListener {
    override fun layoutContentId(): Int {
        return R.layout.acty_bindaccount
    }

    override fun initView() {
        super.initView()

        // The code button starts out disabled.
        findViewById<CountDownButton>(R.id.tvGetVfCode).disableUI()

        // A missing extra falls back to phone. Any value other than the email or phone type
        // matches no branch, so et_Account stays unassigned and the bindEditViews calls below
        // throw on the lateinit field.
        type = intent.getIntExtra(ACCOUNT_TYPE, UserCenterConst.ACCOUNT_TYPE_PHONE)
        when (type) {
            // 邮箱
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                titleView.text = getString(R.string.bing_email)
                cvPhone.visibility = View.GONE
                cvEmail.visibility = View.VISIBLE
                // Both cards hold a view with id etAccount, so the lookup is scoped to the visible
                // card to get the right field.
                et_Account = cvEmail.findViewById<ClearableEditText>(R.id.etAccount)
                bind_account_hint.text = getString(R.string.bind_account_hint_email)
                // An email already on record means this screen replaces it, so the title switches
                // to the change wording.
                if (isBindEmail()) {
                    titleView.text = getString(R.string.change_email)
                }

            }
            // 手机号码
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                titleView.text = getString(R.string.bing_phone)
                cvEmail.visibility = View.GONE
                cvPhone.visibility = View.VISIBLE
                et_Account = cvPhone.findViewById<ClearableEditText>(R.id.etAccount)
                bind_account_hint.text = getString(R.string.bind_account_hint_phone)
                if (isBindPhone()) {
                    titleView.text = getString(R.string.change_phone)
                }
            }
        }
        // The submit button is bound to both the account and code fields, while the code button is
        // bound only to the account field.
        btn_verify_bind.bindEditViews(arrayListOf<EditText>(et_Account).apply { add(etVfCode) })
        tvGetVfCode.bindEditViews(arrayListOf<EditText>(et_Account))
    }


    override fun initListener() {
        btn_verify_bind.setOnClickListener(this)
        tvGetVfCode.setOnClickListener(this)
        tvGetVfCode.setOnFinishListener(object : CountDownButton.OnFinishListener {
            override fun onFinish(button: CountDownButton?) {
                // When the countdown ends with an empty account field, the button is disabled
                // again instead of becoming clickable.
                if (TextUtils.isEmpty(et_Account.text.toString()) && button != null) button.disableUI()
            }
        })

        tvVfCodeAlert.setOnClickListener(this)
    }

    override fun initData() {

    }


    /**
     * 1: 邮箱 2: 手机号码
     */
    var type: Int = UserCenterConst.ACCOUNT_TYPE_PHONE

    /**
     * Set in initView to the field inside whichever card is visible.
     */
    private lateinit var et_Account: EditText

    override fun getPresenter(): MyAccountPresenter {
        return MyAccountPresenter()
    }


    /**
     * 获取当前用户填写的邮箱或者手机，否则返回空
     */
    private fun getAccount(): String {
        var result = ""
        when (type) {
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                // Validation runs on the untrimmed text and only the result is trimmed, giving
                // "<countryCode>-<number>"; an invalid number yields "" and callers abort.
                result =
                    if (!UserCenterUtil.checkPhone(et_Account.text.toString()))
                        ""
                    else {
                        UserCenterUtil.countryCode + "-" + et_Account.text.toString().trim()
                    }

            }
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                // Emails carry no country prefix; an invalid address yields "".
                result =
                    if (!UserCenterUtil.checkEmail(et_Account.text.toString()))
                        ""
                    else
                        et_Account.text.toString().trim()

            }
        }
        return result
    }

    /**
     * 绑定邮箱或手机号码，根据当前用户是否绑定过，设置REASON参数，否则返回0
     * 6:绑定新邮箱或手机 7：更换邮箱或手机
     */
    private fun getReason(): Int {
        // Either an already bound account or a first binding decides the reason sent with the code
        // request.
        return when (type) {
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                if (isBindPhone()) UserCenterConst.VF_TYPE_LOGIN_CHANGE
                else UserCenterConst.VF_TYPE_BIND_ACCOUNT
            }
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                if (isBindEmail()) UserCenterConst.VF_TYPE_LOGIN_CHANGE
                else UserCenterConst.VF_TYPE_BIND_ACCOUNT
            }
            else -> 0
        }
    }

    /**
     * 获取邮箱或者手机号码已经注册的提示信息，否则返回空字符串
     */
    private fun getAccountExistMessage(): String {
        // Used only when the code request fails with ErrorCode.AccountExist; an unknown type gives
        // an empty toast text.
        return when (type) {
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                getString(R.string.email_already_rigister)
            }
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                getString(R.string.phone_already_rigister)
            }
            else -> ""
        }
    }

    private fun isBindEmail(): Boolean {
        // An account counts as bound when the stored value is non-empty.
        return UserManager.getInstance().email.isNotEmpty()
    }

    private fun isBindPhone(): Boolean {
        return UserManager.getInstance().phone.isNotEmpty()
    }


    override fun onClick(v: View?) {
        when (v) {
            btn_verify_bind -> {
                val account = getAccount()
                // Nothing is sent unless getAccount produced a valid account.
                if (account.isEmpty()) {
                    return
                }

                // An invalid code also stops the flow before any request.
                if (!UserCenterUtil.checkVfCode(etVfCode.text.toString())) {
                    return
                }
                when (type) {
                    UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                        mPresenter.launch {
                            // "2" asks the server to replace the existing email, "1" to bind a
                            // first one; it mirrors getReason's choice.
                            val method = if (isBindEmail()) "2" else "1"
                            val rsp = mPresenter.loadingCall(
                                BindEmailBean.Send(
                                    account,
                                    etVfCode.text.toString(),
                                    method
                                )
                            )
                            if (mPresenter.checkResult(rsp)) {
                                toast(this@BindAccountActivity, R.string.operation_success)
                                finish()
                                // The stored email is updated only after checkResult accepts the
                                // response, so a failed bind leaves the local record unchanged.
                                UserCenterUtil.setEmail(account)
                                EventBus.getDefault().post(BindAccountSuccessEvent().apply {
                                    this.accountType = type
                                })
                            }
                        }
                    }
                    UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                        mPresenter.launch {
                            // Same replace-or-bind choice as the email branch, based on the stored
                            // phone.
                            val method = if (isBindPhone()) "2" else "1"

                            val rsp = mPresenter.loadingCall(
                                BindPhoneBean.Send(
                                    account,
                                    etVfCode.text.toString(),
                                    method
                                )
                            )
                            if (mPresenter.checkResult(rsp)) {
                                toast(this@BindAccountActivity, R.string.operation_success)
                                finish()

                                // The stored phone becomes the full "<countryCode>-<number>"
                                // string built by getAccount.
                                UserCenterUtil.setPhone(account)
                                EventBus.getDefault().post(BindAccountSuccessEvent().apply {
                                    accountType = type
                                })
                            }
                        }

                    }
                }
            }
            tvGetVfCode -> {
                val account = getAccount()
                if (account.isEmpty()) {
                    return
                }
                // The countdown starts before the request returns so the button cannot be tapped
                // twice; it is cancelled below if the request fails, so the user can retry at
                // once.
                tvGetVfCode.start()
                mPresenter.launch {
                    val rsp = mPresenter.loadingCall(
                        GetVfCodeBean.Send(
                            account,
                            getReason()
                        )
                    )
                    if (mPresenter.checkResult(rsp)) {
                        toast(this@BindAccountActivity, R.string.vfcode_send_success)
                    } else {
                        // Only AccountExist gets a message here; other error codes rely on the
                        // base class's error toast.
                        tvGetVfCode.cancel()
                        // 16003: 账号已注册
                        when (rsp?.code) {
                            ErrorCode.AccountExist -> {
                                toast(this@BindAccountActivity, getAccountExistMessage())
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            tvVfCodeAlert -> {
                // Opens the help screen for codes that did not arrive.
                startActivity<VfcodeNotReceivedActivity>()

            }
        }
    }

    /**
     * Suppresses the generic error toast only for AccountExist on a code request, because onClick
     * shows its own type-specific message for that case and both would otherwise appear.
     */
    override fun canShowErrorToast(errorCode: Int, callControl: CallControl): Boolean {
        if (errorCode == ErrorCode.AccountExist
            && callControl.actionType == GetVfCodeBean.Send::class.java.name) {
            return false
        }
        return super.canShowErrorToast(errorCode, callControl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the links set up by bindEditViews in initView.
        btn_verify_bind.unbindEditViews()
        tvGetVfCode.unbindEditViews()
    }

    companion object {
        /**
         * Callers pass one of the UserCenterConst account types; the default opens the phone
         * variant.
         */
        fun launch(activity: Activity, accountType: Int = UserCenterConst.ACCOUNT_TYPE_PHONE) {
            Intent(activity, BindAccountActivity::class.java).apply {
                putExtra(ACCOUNT_TYPE, accountType)
            }.let {
                activity.startActivity(it)
            }
        }

        /**
         * Intent key written by launch and read back in initView.
         */
        const val ACCOUNT_TYPE = "account_type"
    }
}
