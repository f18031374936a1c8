/*
 * Binds each shared device into a row whose DeviceReceiveView shows the sharing user's avatar on
 * the left and the product icon on the right, with nickname and share code as text. Tapping the
 * row's hide button calls deleteItem on the optional ShareItemEvent, if one is set.
 */
package com.mitanix.sharedevice.ui.adapter

import android.content.Context

import com.mitanix.sharedevice.R
import com.mitanix.sharedevice.inter.ShareItemEvent
import com.mitanix.sharedevice.mvp.moudle.bean.ShareInfoBean
import com.mitanix.sharedevice.view.DeviceReceiveView
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

import java.util.ArrayList

class ReceiveDeviceAdapter(var mType: Int, context: Context, var mList: ArrayList<ShareInfoBean.Result.Shared_devices>, layoutId: Int= R.layout.item_device_receive)  : CommonAdapter<ShareInfoBean.Result.Shared_devices>(context, mList, layoutId) {
    var event: ShareItemEvent ?= null

    override fun bindData(holder: ViewHolder, data: ShareInfoBean.Result.Shared_devices, position: Int) {
        holder.setText(R.id.tv_name,data.user.nick)
        holder.setText(R.id.tv_account,data.user.share_code)
        holder.getView<DeviceReceiveView>(R.id.share_side).apply {
            setIvLeft(data.user.avatar_url,R.mipmap.ic_avatar_default)
            setIvRight(data.device_info.product.icon_url)
        }
        holder.setOnClickListener(R.id.hide_iv) {
            event?.let {
                // The call passes this adapter, the backing list, the position captured when the
                // row was last bound, and the fixed value 1.
                it.deleteItem(this,mList,position,1)
            }
        }
    }
}
