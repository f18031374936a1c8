/*
 * Renders country search results, passing the current keyword to ext_Highlight for both the name
 * and the "+"-prefixed code. Row clicks are forwarded with the item and its position to
 * onItemClickListener.
 */
package com.mitanix.usercenter.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.Country
import com.welbelix.baselib.utils.ext_Highlight
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

class SearchCountryAdapter(
        mContext: Context,
        countryList: ArrayList<Country>,
        layoutId: Int = R.layout.item_country
) : CommonAdapter<Country>(mContext, countryList, layoutId) {
    interface OnItemClickListener {
        fun onItemClick(country: Country, position: Int)
    }

    override fun bindData(holder: ViewHolder, data: Country, position: Int) {
        val tvCountry = holder.getView(R.id.tvCountry) as TextView
        val tvCountryCode = holder.getView(R.id.tvCountryCode) as TextView
        tvCountry.ext_Highlight(data.countryName, keyword)
        tvCountryCode.ext_Highlight("+${data.code}", keyword)
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onItemClick(data, position)
        })
    }

    var onItemClickListener: OnItemClickListener? = null
    /**
     * Read only in bindData, so after changing it the adapter must rebind its rows for the new
     * keyword to take effect.
     */
    var keyword = ""
}
