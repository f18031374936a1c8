/*
 * Binds each string into a row's tvContent text, colours the row at index selected with mainColor
 * and all others with mainTextColor, and reports taps to an optional listener with the tapped
 * string and its position.
 */
package com.welbelix.baselib.adapter

import android.content.Context
import android.view.View
import com.welbelix.baselib.R
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class PopupSelectAdapter(mContext: Context, itemList: ArrayList<String>, layoutId: Int = R.layout.item_popup_select) : CommonAdapter<String>(mContext, itemList, layoutId) {

    /**
     * Index of the highlighted row, defaulting to the first item; only bindData reads it, so rows
     * already bound keep their colour until they are bound again.
     */
    var selected = 0

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        holder.setText(R.id.tvContent, data)
        // Example: with selected = 2, only the third row gets mainColor and every other row gets
        // mainTextColor.
        holder.setTextColor(R.id.tvContent, if (position == selected) R.color.mainColor else R.color.mainTextColor)
        holder.setOnItemClickListener(View.OnClickListener {
            // With no listener set, taps do nothing.
            onItemClickListener?.onClick(data, position)
        })
    }


    interface OnItemClickListener {
        fun onClick(item: String, position: Int)
    }

}
