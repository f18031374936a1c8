/*
 * Shows a two-entry photo source choice, take a picture or select from the phone album, putting
 * each entry's content in tvName and passing the tapped item to an optional listener.
 */
package com.welbelix.baselib.adapter

import android.content.Context
import android.view.View
import com.welbelix.baselib.R
import com.welbelix.baselib.bean.SelectPhotoItem
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class SelectPhotoAdapter(mContext: Context, itemList: ArrayList<SelectPhotoItem>, layoutId: Int = R.layout.item_selectphote) : CommonAdapter<SelectPhotoItem>(mContext, itemList, layoutId) {

    /**
     * Appends both entries to the caller's list, built with 0 and 1 as first arguments, so items
     * already in itemList stay ahead of them and each new adapter on the same list adds two more.
     */
    init {
        itemList.add(SelectPhotoItem(0, "" + mContext.getString(R.string.take_a_picture)))
        itemList.add(SelectPhotoItem(1, "" + mContext.getString(R.string.select_from_phone_album)))
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: SelectPhotoItem, position: Int) {
        holder.setText(R.id.tvName, data.content)
        holder.setOnItemClickListener(View.OnClickListener {
            // The whole item is passed so the listener can tell the two entries apart.
            onItemClickListener?.onClick(data)
        })
    }


    interface OnItemClickListener {
        fun onClick(item: SelectPhotoItem)
    }

}
