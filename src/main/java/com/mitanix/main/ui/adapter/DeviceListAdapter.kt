/*
 * Renders sweeper robot devices as rows and turns user gestures into typed callbacks for the host.
 * A row click reports CLICK_ITEM. A long press opens a bottom popup anchored on the online-status
 * text, and the popup's layout depends on is_shared: owned devices offer delete and share, shared
 * devices offer only delete. Delete always passes through a confirmation dialog before
 * CLICK_DELETE is sent. The adapter never changes its own list; the listener decides what to do
 * with each event.
 */
package com.mitanix.main.ui.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.mitanix.main.R
import com.mitanix.main.mvp.model.bean.SweepRobotDevice
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.CommonDialog
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class DeviceListAdapter(mContext: Context, list: ArrayList<SweepRobotDevice>, layoutId: Int = R.layout.item_sweeprobot_device) : CommonAdapter<SweepRobotDevice>(mContext, list, layoutId) {

    /**
     * Codes passed as the type argument of OnItemClickListener.onClick, telling the host which
     * action was chosen.
     */
    companion object {
        const val CLICK_ITEM = 0
        const val CLICK_SHARE = 1
        const val CLICK_DELETE = 2
        const val CLICK_MODIFY = 3
    }

    interface OnItemClickListener {
        fun onClick(item: SweepRobotDevice, type: Int)
    }

    /**
     * Null by default. Every callback is made with ?. so events are dropped silently until the
     * host sets a listener.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: SweepRobotDevice, position: Int) {
        holder.setText(R.id.tvDeviceName, data.device_name.toString())
        holder.setText(R.id.tvRoom, data.room_name)
        // Online state drives both the label text here and its color two lines below.
        holder.setText(R.id.tvOnOffLine, if (data.is_online) mContext.getString(R.string.online) else mContext.getString(R.string.offline))
        holder.setText(R.id.tvRoom, data.room_name)
        holder.setTextColor(R.id.tvOnOffLine, if (data.is_online) R.color.green_67BD65 else R.color.red_E35151)
        holder.getView<ImageView>(R.id.ivDeviceIcon).ext_loadImage(data.product.icon_url)
        holder.setViewVisibility(R.id.ivShare, if (data.is_shared) View.VISIBLE else View.GONE)
        holder.itemView.ext_doubleClick {
            onItemClickListener?.onClick(data, CLICK_ITEM)
        }
        // Picks the popup by is_shared. For example, a device with is_shared true gets
        // popup_share_device_delete, which has no share option.
        holder.setOnItemLongClickListener {
            if (data.is_shared) {
                showDeleteShareDevicePopup(holder.getView<View>(R.id.tvOnOffLine), data)
            } else {
                showDeleteDevicePopup(holder.getView<View>(R.id.tvOnOffLine), data)
            }
            true
        }
    }

    private fun showDeleteDevicePopup(location: View, data: SweepRobotDevice) {
        // Declared before assignment so the click lambdas can capture it. They read it only when
        // tapped, after show has returned the popup, so dismiss reaches the live popup.
        var quick: QuickPopup? = null
        // mContext must be an Activity here, or the cast throws ClassCastException.
        quick = QuickPopupBuilder.with(mContext as Activity)
                .contentView(R.layout.popup_device_delete)
                .config(QuickPopupConfig()
                        .backgroundColor(Color.TRANSPARENT)
                        .gravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        .withClick(R.id.tvDelete, View.OnClickListener {
                            quick?.dismiss()
                            // The popup is closed first and then the confirmation dialog is shown;
                            // deletion is not reported yet.
                            showDeleteDeviceAlertDialog(data)
                        })
                        .withClick(R.id.tvShare, View.OnClickListener {
                            quick?.dismiss()
                            onItemClickListener?.onClick(data, CLICK_SHARE)
                        })).show(location)
    }

    private fun showDeleteShareDevicePopup(location: View, data: SweepRobotDevice) {
        var quick: QuickPopup? = null
        quick = QuickPopupBuilder.with(mContext as Activity)
                .contentView(R.layout.popup_share_device_delete)
                .config(QuickPopupConfig()
                        .backgroundColor(Color.TRANSPARENT)
                        .gravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        .withClick(R.id.tvDelete, View.OnClickListener {
                            quick?.dismiss()
                            showDeleteDeviceAlertDialog(data)
                        })).show(location)
    }

    /**
     * Confirmation step shared by both popups. Only the confirm listener reports CLICK_DELETE,
     * after dismissing the dialog.
     */
    private fun showDeleteDeviceAlertDialog(data: SweepRobotDevice) {
        CommonDialog.Builder(mContext as Activity)
                .setContent(mContext.getString(R.string.alert_delete_device))
                .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        onItemClickListener?.onClick(data, CLICK_DELETE)
                    }
                })
                .create()
                .show()
    }
}
