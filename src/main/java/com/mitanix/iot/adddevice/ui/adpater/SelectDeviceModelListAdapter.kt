/*
 * Binds each SelectDeviceModel into an item_select_device_model row, showing its modelName and
 * loading its icon_url into the icon view through ext_loadImage. A tap anywhere on the row is
 * reported to onItemClickListener.
 */
package com.mitanix.iot.adddevice.ui.adpater

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.iot.R
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class SelectDeviceModelListAdapter(
    mContext: Context,
    list: ArrayList<SelectDeviceModel>,
    layoutId: Int = R.layout.item_select_device_model
) : CommonAdapter<SelectDeviceModel>(mContext, list, layoutId) {
    /**
     * The click lambdas read this property when tapped, so it can be set or replaced after rows
     * are bound.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(item: SelectDeviceModel)
    }

    override fun bindData(holder: ViewHolder, data: SelectDeviceModel, position: Int) {
        holder.setText(R.id.tvDeviceModelName, data.modelName)
        holder.getView<ImageView>(R.id.ivDeviceIcon).ext_loadImage(data.icon_url)
        // The whole item is clickable here, unlike the adapters that attach the listener to one
        // child view.
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

}
