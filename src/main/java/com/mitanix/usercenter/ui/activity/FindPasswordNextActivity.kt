/*
 * Final step of password recovery. The activity takes the account, dialing code and verification
 * code passed in by launch and shows a RegisterNextFragment where the user enters a new password.
 * When the fragment reports completion through onCompleteClick, all four values go to
 * FindPasswordPresenter. On a successful result it broadcasts FindPasswordSuccessEvent so that
 * listening screens can react, then closes itself.
 */
package com.mitanix.usercenter.ui.activity

import android.app.Activity
import android.content.Intent
import com.mitanix.usercenter.R
import com.mitanix.usercenter.eventbus.FindPasswordSuccessEvent
import com.mitanix.usercenter.mvp.model.bean.FindPasswordBean
import com.mitanix.usercenter.mvp.presenter.FindPasswordPresenter
import com.mitanix.usercenter.ui.fragment.RegisterNextFragment
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.activity.BaseCustomActivity
import org.greenrobot.eventbus.EventBus

//找回密码下一板块
class FindPasswordNextActivity : BaseCustomActivity<FindPasswordPresenter>(),
    RegisterNextFragment.ViewInterface {
    companion object {
        private const val ACCOUNT = "account"//账号
        private const val COUNTRY_CODE = "country_code"//电话区号
        private const val VF_CODE = "vf_code"//验证码
        /**
         * Packs the three values under the companion keys, and initView reads them back with the
         * same keys, so the extras must be set here before the activity starts.
         */
        fun launch(activity: Activity, account: String, countryCode: String, vfCode: String) {
            activity.startActivity(Intent(activity, FindPasswordNextActivity::class.java).putExtra(ACCOUNT, account)
                .putExtra(COUNTRY_CODE, countryCode)
                .putExtra(VF_CODE, vfCode))
        }
    }

    private var account = ""
    private var countryCode = "1"
    private var vfCode = ""
    override fun hasTitleBar(): Boolean {
        return false
    }

    override val header: String
        get() = getString(R.string.set_your_new_password)

    override val secondHeader: String
        get() = getString(R.string.second_forget_password_alert)

    override fun initView() {
        super.initView()
        // The account extra is required: if it is absent, the !! throws NullPointerException
        // during initView. The other two extras fall back to an empty string, so countryCode's
        // initial "1" is replaced by "" when its extra is missing.
        account = intent.getStringExtra(ACCOUNT)!!
        countryCode = intent.getStringExtra(COUNTRY_CODE) ?: ""
        vfCode = intent.getStringExtra(VF_CODE) ?: ""

        replaceRootIdFragment(RegisterNextFragment.newInstance())
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_empty
    }

    override fun initData() {}
    override fun getPresenter(): FindPasswordPresenter {
        return FindPasswordPresenter()
    }

    override fun initListener() {}

    override fun onCompleteClick(password: String) {
        mPresenter.launch {
            // acc_type is derived from the account string itself, so it always matches the
            // account being sent.
            val select = FindPasswordBean.Send(
                    account = account,
                    acc_type = UserCenterUtil.getAccountType(account).toString(),
                    ver_code = vfCode,
                    passwd = password,
                    country = countryCode)
            // loadingCall runs inside the presenter's launch block. The event is posted and the
            // activity finishes only when checkResult accepts the response; otherwise the screen
            // stays open.
            val result = mPresenter.loadingCall(select)
            if (mPresenter.checkResult(result)) {
                EventBus.getDefault().post(FindPasswordSuccessEvent())
                finish()
            }
        }
    }

}
