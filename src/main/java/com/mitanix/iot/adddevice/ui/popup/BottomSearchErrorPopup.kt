/*
 * A bottom popup that, unlike the connect error popup, can be cancelled by touching outside it.
 * Its single confirm view notifies onClickListener, if one is set, and then dismisses the popup.
 */
package com.mitanix.iot.adddevice.ui.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitanix.iot.R
import com.welbelix.baselib.fragment.BaseBottomPopup

class BottomSearchErrorPopup : BaseBottomPopup(), View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.bottompopup_search_error
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Passing true lets an outside tap dismiss the popup without calling onClickListener.
        dialog?.setCanceledOnTouchOutside(true)
        return view
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<TextView>(R.id.tvConfirm) -> {
                onClickListener?.onClick()
                dismiss()
            }
        }
    }

    /**
     * Only the confirm button reaches this listener; an outside-tap cancel has no callback.
     */
    var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClick()
    }

}
