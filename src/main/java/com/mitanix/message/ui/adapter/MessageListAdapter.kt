/*
 * Lists SweepRobotMessage items with an optional checkbox on each row, using each item's
 * judgeValue as its selected flag. The bulk methods set or clear that flag on every item, or
 * delete or mark read only the flagged ones. Each bulk method then calls notifyDataSetChanged so
 * the rows rebind. A checkbox click writes back into judgeValue and reports to an optional select
 * listener, and a row tap goes to an optional click listener.
 */
package com.mitanix.message.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.mitanix.message.mvp.model.bean.SweepRobotMessage
import com.example.message.R
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

class MessageListAdapter constructor(mContext: Context, list: ArrayList<SweepRobotMessage>) : CommonAdapter<SweepRobotMessage>(mContext, list, R.layout.item_message) {
    var onItemClickListener: OnItemClickListener? = null
    var onItemSelectListener: OnItemSelectListener? = null
    /**
     * When this is false, bindData hides every checkbox, so change it and then notify for the rows
     * to update.
     */
    var isShowSelected: Boolean = false
    var deviceImageUrl: String = ""

    //全选
    fun setAllSelected() {
        mData.forEach {
            it.judgeValue = true
        }
        notifyDataSetChanged()
    }

    //全都不选
    fun setAllUnSelected() {
        mData.forEach {
            it.judgeValue = false
        }
        notifyDataSetChanged()
    }

    fun getSelectedMessages(): ArrayList<SweepRobotMessage> {
        val list = ArrayList<SweepRobotMessage>()
        mData.forEach {
            if (it.judgeValue) {
                list.add(it)
            }
        }
        return list
    }

    fun deleteMessages() {
        val list = getSelectedMessages()
        mData.removeAll(list)
        notifyDataSetChanged()
    }

    fun readMessages() {
        mData.forEach {
            if (it.judgeValue) {
                // Each selected item gets status 1, and its selection flag stays set.
                it.status = 1
            }
        }
        notifyDataSetChanged()
    }

    fun isAllSelected(): Boolean {
        val list = getSelectedMessages()
        // An empty list gives 0 == 0, so it counts as both all selected and all unselected.
        return (list.size == mData.size)
    }

    fun isAllUnSelected(): Boolean {
        val list = getSelectedMessages()
        return (list.size == 0)
    }

    override fun bindData(holder: ViewHolder, data: SweepRobotMessage, position: Int) {

        holder.setViewVisibility(R.id.cbSelect, if (this.isShowSelected) View.VISIBLE else View.GONE)
        holder.setViewVisibility(R.id.ivIcon, View.GONE)


        val cb = holder.getView<CheckBox>(R.id.cbSelect)
        cb.setOnClickListener {

            data.judgeValue = cb.isChecked
            onItemSelectListener?.onSelect(data, cb.isChecked)
        }

        // The state is restored after the listener is attached. Setting isChecked in code does not
        // fire a click listener, so rebinding a recycled row reports no selection.
        cb.isChecked = data.judgeValue
        //tvContent
        holder.setText(R.id.tvContent, data.content)
        //time
        holder.setText(R.id.tvTime, data.created_time)
        // Every row loads the same deviceImageUrl, not a per-message image.
        holder.getView<ImageView>(R.id.ivDeviceIcon).ext_loadImage(deviceImageUrl)

        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemClickListener {
        fun onClick(item: SweepRobotMessage)
    }

    interface OnItemSelectListener {
        fun onSelect(item: SweepRobotMessage, isSelected: Boolean)
    }
}
