/*
 * Binds each SearchDeviceHot into a row, item_search_device1 by default, showing its ssid. Taps on
 * the tvConnect view are forwarded to onItemClickListener.
 */
package com.mitanix.iot.adddevice.ui.adpater

import android.content.Context
import android.view.View
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.mvp.model.bean.SearchDeviceHot
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class SearchDeviceHotAdapter(
    mContext: Context,
    list: ArrayList<SearchDeviceHot>,
    layoutId: Int = R.layout.item_search_device1
) : CommonAdapter<SearchDeviceHot>(mContext, list, layoutId) {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(item: SearchDeviceHot)
    }

    override fun bindData(holder: ViewHolder, data: SearchDeviceHot, position: Int) {
        holder.setText(R.id.tvDeviceName, data.ssid)
        // Only tvConnect reacts, not the whole row, and the listener is read at tap time, so taps
        // are ignored while it is null.
        holder.setOnClickListener(R.id.tvConnect, View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

}
