/*
 * Binds Wifi items into item_wifi rows showing wifiName, and reports taps on rlItem through
 * onItemClickListener. WifiListActivity sets that listener to return the chosen network. Rows
 * built as SideSlideView are collapsed on each bind.
 */
package com.mitanix.iot.adddevice.ui.adpater

import android.content.Context
import android.view.View
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.mitanix.iot.adddevice.ui.view.SideSlideView
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class WifiListAdapter(
    mContext: Context,
    list: ArrayList<Wifi>,
    layoutId: Int = R.layout.item_wifi
) : CommonAdapter<Wifi>(mContext, list, layoutId) {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(item: Wifi)
    }

    override fun bindData(holder: ViewHolder, data: Wifi, position: Int) {
        // Recycled items may still show their side menu; collapse it
        if (holder.itemView is SideSlideView) {
            (holder.itemView as SideSlideView).hideRightView()
        }
        holder.setText(R.id.tvWifiName, data.wifiName)
        // The listener is looked up at tap time, so it still works when it is assigned after
        // binding, and taps do nothing while it is null.
        holder.setOnClickListener(R.id.rlItem, View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

}
