/*
 * Backs a country picker list whose rows show a name and a "+"-prefixed dialing code, grouped
 * under sticky headers. For the sticky-header side, each row is read as a Word. Both the header id
 * and the header label come from its firstChar(), so adjacent rows with equal first characters
 * share one header. Row clicks go to the optional onItemClickListener together with the bound
 * position.
 */
package com.mitanix.usercenter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanix.usercenter.R
import com.mitanix.usercenter.mvp.model.bean.Country
import com.mitanix.usercenter.mvp.model.bean.Word
import com.mitanix.usercenter.ui.adapter.stickyheader.StickyHeaderAdapter
import com.welbelix.baselib.view.recyclerview.MultipleType
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

class CountryAdapter(
        mContext: Context,
        countryList: ArrayList<Country>,
        layoutId: MultipleType<Country>
) : CommonAdapter<Country>(mContext, countryList, layoutId),
        StickyHeaderAdapter<CountryAdapter.HeaderHolder> {
    var onItemClickListener: OnItemClickListener? = null
    val hotCountry = ArrayList<Country>()
    override fun getHeaderId(childAdapterPosition: Int): Long {
        // Every element of mData is cast to Word, so the list may only hold Country objects that
        // also implement Word, or this cast throws.
        return (mData[childAdapterPosition] as Word).firstChar().toLong()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): CountryAdapter.HeaderHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_country_header, parent, false)
        return HeaderHolder(view)

    }

    override fun onBindHeaderViewHolder(holder: CountryAdapter.HeaderHolder?, childAdapterPosition: Int) {
        // Uses the same firstChar() as getHeaderId, which keeps the header label in step with the
        // grouping.
        holder?.tvTag!!.text = (mData[childAdapterPosition] as Word).firstChar().toString()
    }


    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTag: TextView = itemView.findViewById(R.id.tvTag)
    }

    override fun bindData(holder: ViewHolder, data: Country, position: Int) {
        // A position of -1 leaves the row unbound, with no text or click listener set.
        if (position != -1) {
            holder.setText(R.id.tvCountry, data.countryName)
            holder.setText(R.id.tvCountryCode, "+" + data.code)
            holder.setOnItemClickListener(View.OnClickListener {
                onItemClickListener?.onItemClick(data, position)
            })
        }

    }

    interface OnItemClickListener {
        fun onItemClick(country: Country, position: Int)
    }
}
