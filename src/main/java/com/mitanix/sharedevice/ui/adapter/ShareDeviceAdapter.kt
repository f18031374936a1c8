/*
 * Lists the user's own devices, showing each product's name and icon and how many users the device
 * is shared with. A click on the row's root view passes the item, its bound position and the
 * adapter's mType to an optional MyShareInterface callback. With no callback set, the click does
 * nothing.
 */
package com.mitanix.sharedevice.ui.adapter

import android.content.Context

import com.mitanix.sharedevice.R
import com.mitanix.sharedevice.mvp.moudle.bean.ShareInfoBean
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.CircleImageView
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

import java.util.ArrayList

class ShareDeviceAdapter(var mType: Int, context: Context, var mList: ArrayList<ShareInfoBean.Result.My_devices>, layoutId: Int= R.layout.item_device_share)
    : CommonAdapter<ShareInfoBean.Result.My_devices>(context, mList, layoutId){
    interface MyShareInterface{
        fun toShareDetail(data:ShareInfoBean.Result.My_devices,position: Int, mType: Int)
    }
    var event: MyShareInterface? = null

    override fun bindData(holder: ViewHolder, data: ShareInfoBean.Result.My_devices, position: Int) {
        // The leading empty string turns the Int into string concatenation, so 3 users gives "3"
        // followed by the localized unit string.
        holder.setText(R.id.tv_person_item_receive,""+data.users.size+mContext.getString(R.string.people_unit))
        holder.apply {
            setText(R.id.tv_name_reboot,data.device_info.product.name)
            getView<CircleImageView>(R.id.iv_item_device_share).ext_loadImage(data.device_info.product.icon_url)
        }
        holder.setOnClickListener(R.id.rl_total){
            event?.let {
                it.toShareDetail(data,position,mType)
            }
        }
    }
}
