/*
 * Shows a bottom popup that lists the strings passed in the arguments, with an optional title and
 * the entry equal to a given text marked as selected. newInstance packs the list, selected text
 * and title into the arguments Bundle, and initView reads them back to build the RecyclerView with
 * PopupSelectAdapter and cap its height. A tap on a row goes to onItemClickListener, and then the
 * popup dismisses itself.
 */
package com.welbelix.baselib.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welbelix.baselib.R
import com.welbelix.baselib.adapter.PopupSelectAdapter
import com.welbelix.baselib.utils.DisplayManager

class CommonBottomSelectPopup : BaseBottomPopup() {
    override fun getLayoutId(): Int {
        return R.layout.bottompopup_selectlist
    }

    override fun initData() {

    }

    override fun initView() {
        val list: java.util.ArrayList<String> = arguments!!.getStringArrayList("popup_list")!!
        val selectedText = arguments!!.getString("selectedText")
        // Stays -1 when selectedText is not in the list, and the first match wins for duplicates.
        // For example, with list ["A","B","B"] and selectedText "B", index becomes 1.
        var index = -1
        for (i in list.indices) {
            if (list[i] == selectedText) {
                index = i
                break
            }
        }
        val title = arguments!!.getString("title")
        // A null or empty title hides the title view instead of showing a blank header.
        if (TextUtils.isEmpty(title)) {
            requireView().findViewById<TextView>(R.id.tvPopupTitle).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvPopupTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPopupTitle).text = title
        }

        requireView().findViewById<RecyclerView>(R.id.rvPopupList).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rvPopupList).adapter = PopupSelectAdapter(requireActivity(), list)
        (requireView().findViewById<RecyclerView>(R.id.rvPopupList).adapter as PopupSelectAdapter).selected = index
        (requireView().findViewById<RecyclerView>(R.id.rvPopupList).adapter as PopupSelectAdapter).onItemClickListener = object : PopupSelectAdapter.OnItemClickListener {
            // The outer listener runs before dismiss. If no listener was set, the tap only closes
            // the popup.
            override fun onClick(item: String, position: Int) {
                onItemClickListener?.onClick(item, position)
                dismiss()
            }
        }
        // A list longer than eight rows gets a fixed height of 8 × 58dp, converted to pixels. With
        // 12 entries, the view is sized for 8 rows, and the rest scroll. Shorter lists keep the
        // layout's own height.
        if (list.size > 8) {
            var layoutParams:  ViewGroup.LayoutParams = requireView().findViewById<RecyclerView>(R.id.rvPopupList).layoutParams
            layoutParams.height = DisplayManager.dip2px(58f) * 8
            requireView().findViewById<RecyclerView>(R.id.rvPopupList).layoutParams = layoutParams
        }
    }

    override fun initListener() {

    }


    companion object {
        fun newInstance(list: ArrayList<String>, selectedText: String, title: String): CommonBottomSelectPopup {
            val popup = CommonBottomSelectPopup()
            val bundle = Bundle()
            bundle.putStringArrayList("popup_list", list)
            bundle.putString("selectedText", selectedText)
            bundle.putString("title", title)
            popup.arguments = bundle
            return popup
        }
    }

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(item: String?, position: Int)
    }

}
