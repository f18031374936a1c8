/*
 * Screen for a verification code that did not arrive: it sets its layout and title and registers
 * itself as tvAlert's click listener, whose onClick body is empty.
 */
package com.mitanix.usercenter.ui.activity

import android.view.View
import com.mitanix.usercenter.R
import com.welbelix.baselib.activity.BaseSimpleActivity
import kotlinx.android.synthetic.main.activity_vfcode_not_received.*

/**
 * 未收到验证码
 */
class VfcodeNotReceivedActivity : BaseSimpleActivity(), View.OnClickListener {

    override fun layoutContentId(): Int {
        return R.layout.activity_vfcode_not_received
    }

    // Nothing is loaded here; the override exists because the base class requires it.
    override fun initData() {
    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.no_received_vfcode)
    }

    override fun initListener() {
        tvAlert.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

    }
}
