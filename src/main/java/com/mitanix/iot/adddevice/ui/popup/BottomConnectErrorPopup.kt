/*
 * A bottom popup with one confirm button that tapping outside cannot close. A tap on the confirm
 * view goes to the caller's onClickListener, and the popup does not dismiss itself here.
 */
package com.mitanix.iot.adddevice.ui.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitanix.iot.R
import com.welbelix.baselib.fragment.BaseBottomPopup

class BottomConnectErrorPopup : BaseBottomPopup(), View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.bottompopup_connect_error
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    /**
     * The clicked view is matched by looking tvConfirm up again in the inflated layout; with no
     * listener set, a tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<TextView>(R.id.tvConfirm) -> {
                onClickListener?.onClick()
            }
        }
    }

    var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClick()
    }

}
