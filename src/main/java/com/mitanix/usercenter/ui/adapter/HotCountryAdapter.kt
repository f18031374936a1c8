/*
 * Binds each country to a checkbox labelled with its name and code, and forwards row clicks to
 * onItemClickListener, doing nothing when that listener is null.
 */
package com.mitanix.usercenter.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox

import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.Country
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

class HotCountryAdapter(
        mContext: Context,
        countrys: ArrayList<Country>,
        layoutId: Int = R.layout.item_hot_country
) : CommonAdapter<Country>(mContext, countrys, layoutId) {
    override fun bindData(holder: ViewHolder, data: Country, position: Int) {
        // A country named France with code 33 yields the label "France+33", with no space before
        // the plus sign.
        val countryName = "${data?.countryName}+${data?.code}"
        (holder.getView(R.id.cbHotCountry) as CheckBox).text = countryName
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemSelectListener {
        fun onItemSelect(country: Country)
    }

    interface OnItemClickListener {
        fun onClick(data: Country)
    }

    /**
     * The click lambda reads this at click time, so it may be assigned after the rows are bound.
     */
    var onItemClickListener: OnItemClickListener? = null
    var onItemSelectListener: OnItemSelectListener? = null
}
