/*
 * A bottom popup with back, reconfigure and continue buttons that tapping outside cannot close.
 * initListener sends all three views to this class's onClick. There the reconfigure and continue
 * buttons are reported to onClickListener as an action code, and each button then dismisses the
 * popup.
 */
package com.mitanix.iot.adddevice.ui.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.iot.R
import com.welbelix.baselib.fragment.BaseBottomPopup

class BottomSearchDeviceEmptyPopup : BaseBottomPopup(), View.OnClickListener {

    /**
     * Action codes passed to OnClickListener.onClick so that a single callback can tell the two
     * choices apart.
     */
    companion object {
        const val CONTINUE = 1
        const val RE_CONFIG = 2
    }

    override fun getLayoutId(): Int {
        return R.layout.bottompopup_search_device_empty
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
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvReConfig).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvContinue).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Back closes the host activity itself and tells the listener nothing.
            requireView().findViewById<ImageView>(R.id.ivBack) -> {
                requireActivity().finish()
                dismiss()

            }
            requireView().findViewById<TextView>(R.id.tvReConfig) -> {
                onClickListener?.onClick(RE_CONFIG)
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvContinue) -> {
                onClickListener?.onClick(CONTINUE)
                dismiss()
            }
        }
    }

    /**
     * The caller sets this before a tap; while it is null, the reconfigure and continue buttons
     * only dismiss the popup.
     */
    var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClick(action: Int)
    }

}
