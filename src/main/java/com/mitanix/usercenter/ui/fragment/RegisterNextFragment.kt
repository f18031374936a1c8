/*
 * Collects a new password and its confirmation in a fragment, then hands the encrypted result to
 * the host activity. The host opts in by implementing ViewInterface, which supplies optional
 * header texts and receives the password; initView picks it up from the activity. Tapping Complete
 * validates each field with UserCenterUtil.checkPassword, checks that the two entries match, and
 * only then calls onCompleteClick. The Complete button is bound to both edit fields in
 * initListener and unbound in onDestroyView.
 */
package com.mitanix.usercenter.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.usercenter.R
import com.mitanix.usercenter.ui.view.InputContainerView
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.fragment.BaseSimpleFragment
import com.welbelix.baselib.utils.ConfigLanguageUtil
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.ClearableEditText
import com.welbelix.baselib.view.CommonButton

class RegisterNextFragment : BaseSimpleFragment(), View.OnClickListener {

    companion object {
        const val TAG = "RegisterNextFragment"
        /**
         * Always attaches an empty Bundle, so arguments is non-null even though nothing is read
         * from it here.
         */
        fun newInstance(): RegisterNextFragment {
            val args = Bundle()
            val fragment = RegisterNextFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_register_next
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initData() {
    }

    /**
     * Both header defaults are empty strings, and an empty value leaves the layout's own text in
     * place.
     */
    interface ViewInterface {
        val header: String get() = ""

        val secondHeader: String //标题下二级标题，选填
            get() = ""

        fun onCompleteClick(password: String)
    }

    var viewInterface: ViewInterface? = null

    override fun initView() {
        super.initView()
        // The host is only picked up if the activity itself implements the interface; otherwise
        // viewInterface stays null and a valid Complete tap delivers nothing.
        if (requireActivity() is ViewInterface) {
            viewInterface = requireActivity() as ViewInterface
        }
        viewInterface?.let {
            if (it.header.isNotEmpty()){
                requireView().findViewById<TextView>(R.id.tvHeader).text = it.header
            }
            if (it.secondHeader.isNotEmpty()){
                // When a second header is given, it is hidden for every language code other than
                // "zh", but its text is still assigned.
                if (ConfigLanguageUtil.getLanguage() != "zh"){
                    requireView().findViewById<TextView>(R.id.tvSecondHeader).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tvSecondHeader).text = it.secondHeader
            }
        }
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        //完成
        requireView().findViewById<CommonButton>(R.id.cbComplete).setOnClickListener(this)
        // The confirmation field reuses the id etPassword, so it is looked up inside the
        // inputRePassword container rather than from the root view.
        requireView().findViewById<CommonButton>(R.id.cbComplete).bindEditViews(
            arrayListOf(requireView().findViewById(R.id.etPassword),
                requireView().findViewById<InputContainerView>(R.id.inputRePassword).findViewById(R.id.etPassword))
        )
    }

    override fun onClick(v: View?) {
        if (v == requireView().findViewById<CommonButton>(R.id.cbComplete)) {
            //完成
            if (!UserCenterUtil.checkPassword(requireView().findViewById<ClearableEditText>(R.id.etPassword).text.toString())) return
            if (!UserCenterUtil.checkPassword(
                    requireView().findViewById<InputContainerView>(R.id.inputRePassword)
                        .findViewById<ClearableEditText>(R.id.etPassword).text.toString())) return
            // The raw texts are compared before encryption, so a mismatch shows the toast and
            // nothing is sent.
            if (requireView().findViewById<ClearableEditText>(R.id.etPassword).text.toString() != requireView().findViewById<InputContainerView>(R.id.inputRePassword).findViewById<ClearableEditText>(R.id.etPassword).text.toString()) {
                toast(getString(R.string.two_pswd_not_same))
                return
            }
            // Only the first field is encrypted and sent, because at this point both fields hold
            // the same text.
            viewInterface?.onCompleteClick(UserCenterUtil.encryptPassword(requireView().findViewById<ClearableEditText>(R.id.etPassword).text.toString()))
        } else if (v == requireView().findViewById<ImageView>(R.id.ivBack)) {
            //返回按钮
            requireActivity().finish()
        }
    }

    override fun onDestroyView() {
        // Unbinding runs before super.onDestroyView, while requireView can still return the view.
        requireView().findViewById<CommonButton>(R.id.cbComplete).unbindEditViews()
        super.onDestroyView()
    }
}
