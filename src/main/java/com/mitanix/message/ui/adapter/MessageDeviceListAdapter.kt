/*
 * Binds each MessageDevice to a row of a CommonAdapter list, showing its icon and nickname, and
 * showing the message-count view only when there are messages. Taps on a row go to an optional
 * listener.
 */
package com.mitanix.message.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.mitanix.message.mvp.model.bean.MessageDevice
import com.example.message.R
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

class MessageDeviceListAdapter constructor(mContext: Context, list: ArrayList<MessageDevice>, layoutId: Int = R.layout.item_message_device) :
    CommonAdapter<MessageDevice>(mContext, list, layoutId) {

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: MessageDevice, position: Int) {
        holder.getView<ImageView>(R.id.ivIcon1).ext_loadImage(data.icon_url)
        holder.setText(R.id.tvDeviceName, data.device_nick.toString())
        // A count of 0 or less hides the view with GONE, so it takes no space in the row; for
        // example, a count of 3 shows it. Only visibility is set here, not the view's text.
        holder.setViewVisibility(R.id.tvDeviceMessageCount, if (data.count > 0) {
            View.VISIBLE
        } else {
            View.GONE
        })


        holder.setOnItemClickListener(View.OnClickListener {
            // If no listener is set, taps do nothing.
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemClickListener {
        fun onClick(item: MessageDevice)
    }

}
