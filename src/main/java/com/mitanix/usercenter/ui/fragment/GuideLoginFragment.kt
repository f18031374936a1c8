/*
 * Shows a guide screen without a title bar that offers two buttons: login closes this fragment
 * through finishSelf, and register starts RegisterActivity from the hosting activity.
 */
package com.mitanix.usercenter.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.mitanix.usercenter.R
import com.mitanix.usercenter.ui.activity.RegisterActivity
import com.welbelix.baselib.fragment.BaseSimpleFragment
import kotlinx.android.synthetic.main.fragment_guide_login.*

class GuideLoginFragment : BaseSimpleFragment(), View.OnClickListener {
    override fun initView() {
        super.initView()
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_guide_login
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initListener() {
        btnLogin.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
    }

    override fun initData() {
    }

    companion object {
        const val TAG = "GuideLoginFragment"
        /**
         * Attaches an empty Bundle, so the fragment carries no arguments.
         */
        fun newInstance(): GuideLoginFragment {
            var bundle = Bundle()
            var fragment = GuideLoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the synthetic button references that
        // initListener registered; any other view is ignored.
        when (v) {
            btnLogin -> {
                finishSelf()
            }
            btnRegister -> {
                // requireActivity throws if the fragment is not attached when the click arrives.
                RegisterActivity.launch(requireActivity())
            }
        }
    }
}
