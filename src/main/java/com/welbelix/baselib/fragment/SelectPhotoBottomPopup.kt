/*
 * Shows a bottom popup of choices from SelectPhotoAdapter and reports the pick back through the
 * arguments Bundle. A tap on an item stores the item's icon as a string under MODE and dismisses.
 * The cancel view dismisses without storing anything. onDismiss then hands the arguments to
 * onPopupDismissListener, so a listener can tell a pick from a cancel by whether MODE is present.
 */
package com.welbelix.baselib.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welbelix.baselib.R
import com.welbelix.baselib.adapter.SelectPhotoAdapter
import com.welbelix.baselib.bean.SelectPhotoItem

class SelectPhotoBottomPopup : BaseBottomPopup(), View.OnClickListener {

    companion object{
        const val MODE = "MODE"
        fun newInstance(): SelectPhotoBottomPopup {
            val popup = SelectPhotoBottomPopup()
            val bundle = Bundle()
            // An empty Bundle is attached so that arguments is non-null when the click handler
            // writes MODE into it.
            popup.arguments = bundle
            return popup
        }
    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.rvPhotoModes).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvPhotoModes).adapter = SelectPhotoAdapter(requireActivity(), arrayListOf())
        (requireView().findViewById<RecyclerView>(R.id.rvPhotoModes).adapter as SelectPhotoAdapter).onItemClickListener = object : SelectPhotoAdapter.OnItemClickListener {
            override fun onClick(item: SelectPhotoItem) {
                arguments?.putString(MODE, "${item.icon}")
                dismiss()
            }
        }
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.bottompopup_selsect_photo
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
    }

    /**
     * Runs for every kind of dismissal, whether from an item tap, cancel or the dialog being
     * closed, so the listener is always handed the current arguments.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onPopupDismissListener?.onPopupDismiss(arguments)
    }

    override fun onClick(v: View?) {
        dismiss()
    }

}
