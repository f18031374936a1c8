/*
 * Shows the users a device is shared with, each with nickname, share code and an avatar that falls
 * back to a default image. A long press on a row opens a transparent popup anchored at that row's
 * account text. The popup's delete button closes the popup and passes that row's user to
 * onItemClickListener. The popup is kept in quick so the click handler can dismiss it, and each
 * long press replaces it with a new one.
 */
package com.mitanix.sharedevice.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View

import com.mitanix.sharedevice.R
import com.mitanix.sharedevice.mvp.moudle.bean.MyShareDeviceToUserBean
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.CircleImageView
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

import java.util.ArrayList

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class ShareDeviceListAdapter(context: Context, list: ArrayList<MyShareDeviceToUserBean.Result.Users>, layoutId: Int = R.layout.item_device_share_list)  : CommonAdapter<MyShareDeviceToUserBean.Result.Users>(context, list, layoutId) {
    /**
     * Holds the most recently shown popup, or null before the first long press.
     */
    var quick: QuickPopup? = null
    var onItemClickListener: OnItemClickListener ?=null
    override fun bindData(holder: ViewHolder, data: MyShareDeviceToUserBean.Result.Users, position: Int) {
        holder.apply {
            setText(R.id.tv_name,data.nick)
            setText(R.id.tv_account,data.share_code)
            getView<CircleImageView>(R.id.iv_head).ext_loadImage(data.avatar_url,R.mipmap.ic_avatar_default)
            // Returning true marks the long press as consumed.
            setOnItemLongClickListener(View.OnLongClickListener {
                showQuickPopup(getView(R.id.tv_account),data)
                true
            })
        }
    }
    private fun showQuickPopup(location: View, data:MyShareDeviceToUserBean.Result.Users) {
        // mContext must be an Activity here, or the cast throws.
        quick = QuickPopupBuilder.with(mContext as Activity)
                .contentView(R.layout.popup_delet_share_quick)
                .config(QuickPopupConfig()
                        .backgroundColor(Color.TRANSPARENT)
                        .gravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).withClick(R.id.tvDelete, View.OnClickListener {
                            quick?.let {
                                it.dismiss()
                            }
                            // The user handed on is the one captured when this popup was built,
                            // not the row currently under the finger.
                            onItemClickListener?.let {
                                it.onClick(data)
                            }
                        }))
                .show(location)
    }

    /**
     * Receives the user whose popup delete action was tapped.
     */
    interface OnItemClickListener{
        fun onClick(item:MyShareDeviceToUserBean.Result.Users)
    }
}
