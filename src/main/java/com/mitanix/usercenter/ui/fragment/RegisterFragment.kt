/*
 * Drives a sign-up screen where the user enters an e-mail or phone account, requests a
 * verification code, has it checked by the server and passes the result to the hosting activity.
 * All clicks go through one onClick switch. Before either network action it compares the
 * configured region with the region of the chosen country code; if they differ, it fetches the
 * domain and replays the click. The chosen country lives in countryCode and countrySimple, set
 * from a default in initData and replaced by the country picker's result. The host activity may
 * implement ViewInterface to supply the verification reason and headers, and to receive the
 * verified code and call errors.
 */
package com.mitanix.usercenter.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.mitanix.common.net.ErrorCode
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.mvp.model.bean.CheckVfCodeBean
import com.mitanix.usercenter.mvp.model.bean.Country
import com.mitanix.usercenter.mvp.model.bean.GetVfCodeBean
import com.mitanix.usercenter.mvp.presenter.RegisterPresenter
import com.mitanix.usercenter.ui.activity.SelectCountryActivity
import com.mitanix.usercenter.ui.activity.VfcodeNotReceivedActivity
import com.mitanix.usercenter.ui.view.CountDownButton
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.fragment.BaseCustomFragment
import com.welbelix.baselib.utils.ConfigLanguageUtil
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.toast

import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity

class RegisterFragment : BaseCustomFragment<RegisterPresenter>(), View.OnClickListener {

    companion object {
        const val TAG = "RegisterFragment"
        /**
         * Request code passed to the country picker and matched again in onActivityResult.
         */
        const val FOR_COUNTRY = 11
        const val ACCOUNT_TYPE = "account_type"

        fun newInstance(): RegisterFragment {
            val bundle = Bundle()
            val fragment = RegisterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only onNextClick must be implemented; the other members default to the registration reason,
     * empty headers and no error handling, and empty headers leave the layout unchanged.
     */
    interface ViewInterface {

        fun getReason(): Int {
            return UserCenterConst.VF_TYPE_REGISTER
        }

        fun onNextClick(account: String, countryCode: String, vfCode: String)

        fun getHeader(): String {
            return ""
        }

        fun getSecondHeader(): String {
            return ""
        }

        fun onCallError(errorMsg: String, errorCode: Int, callControl: CallControl) {

        }
    }

    /**
     * Set in initView only when the activity implements ViewInterface; while null, every call
     * through it is skipped and the register reason is used.
     */
    private var viewInterface: ViewInterface? = null

    /**
     * Dialling code without the plus sign, used for the region check, the phone prefix and the
     * country string passed on; countrySimple is the matching locale used for phone validation.
     */
    var countryCode: String = "1"
    var countrySimple: String = "US"

    override fun lazyLoad() {
    }

    override fun getPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        when (v) {
            tvGetVfCode -> {
                // switch to the region's domain first, then retry the click
                if (AppGlobalManager.instance.configUrl?.regionCode != UserCenterUtil.getRegionCode(countryCode)) {
                    // The callback clicks the button again, so the replayed click passes through
                    // this same region check before sending.
                    mPresenter.getDomain(countryCode) {
                        tvGetVfCode.performClick()
                    }
                    return
                }
                // getAccount returns an empty string for invalid input, which stops the request
                // here.
                var account = getAccount()
                if (account.isEmpty()) {
                    return
                }
                // The countdown starts before the request; callError cancels it if this send
                // fails.
                tvGetVfCode.start()
                mPresenter.launch {
                    var vfCodeBean = mPresenter.loadingCall(
                        GetVfCodeBean.Send(
                            account,
                            viewInterface?.getReason() ?: UserCenterConst.VF_TYPE_REGISTER
                        )
                    )
                    // The success toast appears only when checkResult accepts the response.
                    if (mPresenter.checkResult(vfCodeBean)) {
                        toast(R.string.vfcode_send_success)
                    }
                }
            }
            cbNext -> {
                if (AppGlobalManager.instance.configUrl?.regionCode != UserCenterUtil.getRegionCode(countryCode)) {
                    mPresenter.getDomain(countryCode) {
                        // The click is replayed on cbNext's inner realBtn.
                        cbNext.realBtn.performClick()
                    }
                    return
                }
                val account = getAccount()
                if (account.isEmpty()) {
                    return
                }
                if (!UserCenterUtil.checkVfCode(etVfCode.text.toString())) {
                    return
                }
                // Agreement is enforced only while its row is visible; initView hides the row when
                // the host supplies a header, which skips this check.
                if (!cbAgree.isChecked) {
                    if (rlAgreement.visibility == View.VISIBLE) {
                        toast(getString(R.string.please_agree_protocol))
                        return
                    }
                }
                mPresenter.launch {
                    // The response is cast to a nullable CheckVfCodeBean, and once checkResult
                    // accepts it, result and vcode are dereferenced with !!.
                    val vfCodeBean = mPresenter.loadingCall(
                        CheckVfCodeBean.Send(
                            account,
                            etVfCode.text.toString(),
                            viewInterface?.getReason() ?: UserCenterConst.VF_TYPE_REGISTER
                        )
                    ) as CheckVfCodeBean?
                    if (mPresenter.checkResult(vfCodeBean)) {
                        // For example, countryCode "86" and countrySimple "CN" give "+86,CN".
                        val countryInfo = "+$countryCode,$countrySimple"
                        // The code handed on is the one returned in the server's response, not the
                        // text typed into etVfCode.
                        viewInterface?.onNextClick(account, countryInfo, vfCodeBean!!.result!!.vcode)
                    }
                }
            }
            ivBack -> {
                requireActivity().finish()
            }
            rlCountry -> {
                // The chosen country comes back through onActivityResult under FOR_COUNTRY.
                SelectCountryActivity.launchForResult(this, FOR_COUNTRY)
            }
            tvVfCodeAlert -> {
                requireActivity().startActivity<VfcodeNotReceivedActivity>()
            }
            else -> {
            }
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_register
    }

    override fun initData() {
        // countrySimple and the two labels are derived from the default dialling code, so all
        // three stay consistent with it.
        countryCode = AppGlobalManager.instance.defaultCountryCode
        countrySimple = UserCenterUtil.getCountrySimple(countryCode)

        tvSelectCountry.text = "+${countryCode}"
        tvCountryTag.text = UserCenterUtil.getCountryName(countryCode)
    }

    override fun initView() {
        super.initView()

        // Next depends on both the account and code fields, and the code button only on the
        // account field; both bindings are released in onDestroyView before super runs.
        cbNext.bindEditViews(arrayListOf(etAccount, etVfCode))
        tvGetVfCode.bindEditViews(arrayListOf(etAccount))
        if (requireActivity() is RegisterFragment.ViewInterface) {
            viewInterface = requireActivity() as ViewInterface
        }
        UserCenterUtil.setAgreementText(tvAgreeText)
        viewInterface?.let {
            if (it.getHeader().isNotEmpty()) {
                tvHeader.text = it.getHeader()
                rlAgreement.visibility = View.GONE
            }
            if (it.getSecondHeader().isNotEmpty()) {
                // The second header text is set in every language but stays visible only when the
                // language is "zh".
                if (ConfigLanguageUtil.getLanguage() != "zh") {
                    tvSecondHeader.visibility = View.GONE
                }
                tvSecondHeader.text = it.getSecondHeader()
            }
        }

    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
        cbNext.setOnClickListener(this)
        tvGetVfCode.setOnClickListener(this)
        tvGetVfCode.setOnFinishListener(object : CountDownButton.OnFinishListener {
            override fun onFinish(tv: CountDownButton?) {
                // When the countdown ends while the account field is empty, the button is
                // disabled.
                if (TextUtils.isEmpty(etAccount.text.toString()) && tv != null) {
                    tv.disableUI()
                }
            }
        })
        tvVfCodeAlert.setOnClickListener(this)
        rlCountry.setOnClickListener(this)
    }

    override fun onDestroyView() {
        cbNext.unbindEditViews()
        tvGetVfCode.unbindEditViews()
        super.onDestroyView()
    }

    /**
     * Returns an empty string when the type is neither e-mail nor phone or validation fails. A
     * phone number gets the dialling prefix, so code "1" and input "5551234567" give
     * "+1-5551234567"; an e-mail is only trimmed.
     */
    fun getAccount(): String {
        var account = ""
        // 1: e-mail, 2: phone number
        when (UserCenterUtil.getAccountType(etAccount.text.toString())) {
            UserCenterConst.ACCOUNT_TYPE_EMAIL -> {
                if (!UserCenterUtil.checkEmail(etAccount.text.toString())) {
                    return ""
                }
                account = etAccount.text.toString().trim()
            }
            UserCenterConst.ACCOUNT_TYPE_PHONE -> {
                if (!UserCenterUtil.checkPhone(
                        etAccount.text.toString(),
                        countrySimple
                    )
                ) {
                    return ""
                }
                account = "+${countryCode}" + "-" + etAccount.text.toString().trim()
            }
            else -> {
            }
        }
        return account
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the current country unchanged.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            FOR_COUNTRY -> {
                // The Country is read from JSON in the intent; a missing intent or value throws
                // through the !! operators.
                val country: Country = data!!.ext_getFromJsonWithClassKey(Country::class.java)!!
                tvSelectCountry.text = "+${country.code}"
                tvCountryTag.text = country.countryName
                // Code and locale are replaced together, so later region checks and phone
                // validation use the new country.
                countryCode = country.code.toString()
                countrySimple = country.locale
            }
            else -> {
            }
        }
    }

    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        super.callError(errorMsg, errorCode, callControl)
        // Only failures of the send-code action, matched by class name, stop the countdown; every
        // error is still forwarded to the host.
        if (callControl.actionType == GetVfCodeBean.Send::class.java.name) {
            tvGetVfCode.cancel()
        }
        viewInterface?.onCallError(errorMsg, errorCode, callControl)
    }

    override fun canShowErrorToast(errorCode: Int, callControl: CallControl): Boolean {
        // An existing-account error on send-code shows no toast, though callError still runs and
        // forwards it to the host.
        if (errorCode == ErrorCode.AccountExist && callControl.actionType == GetVfCodeBean.Send::class.java.name) {
            return false
        }
        return super.canShowErrorToast(errorCode, callControl)
    }
}
