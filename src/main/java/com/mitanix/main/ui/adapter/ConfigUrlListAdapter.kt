/*
 * Binds each ConfigUrl into the item_config_url row. It shows the name and address, ticks the
 * checkbox from judge(), and reports a row click to the optional onItemClickListener.
 */
package com.mitanix.main.ui.adapter

import android.content.Context
import android.widget.CheckBox
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.main.R
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

class ConfigUrlListAdapter(mContext: Context, list: ArrayList<ConfigUrl>) : CommonAdapter<ConfigUrl>(mContext, list, R.layout.item_config_url) {


    interface OnItemClickListener {
        fun onClick(item: ConfigUrl)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: ConfigUrl, position: Int) {
        holder.setText(R.id.tvName, data.name)
        holder.setText(R.id.tvAddress,data.address)
        val checkbox = holder.getView<CheckBox>(R.id.checkbox)
        // The checkbox state is recomputed on every bind, so it follows judge() rather than any
        // earlier tap on the box.
        checkbox.isChecked = data.judge()
        holder.itemView.ext_doubleClick {
            onItemClickListener?.onClick(data)
        }
    }
}
