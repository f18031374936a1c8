/*
 * Shows a bottom popup with a title, a cancel control and a list of text options, one of which can
 * be marked selected. A Builder fills the popup's fields before it is shown; initView then creates
 * OptionsAdapter over the options list and passes isRadioShow and a click bridge to it. A tap on a
 * row moves the selection to that row, calls the adapter's listener, which forwards to the popup's
 * own OnItemClickListener, and then dismisses the popup. The cancel text only dismisses.
 */
package com.mitanix.usercenter.ui.popup

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.usercenter.R
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.interface_.Judgable
import com.welbelix.baselib.utils.ext_setAllFalse
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

class BottomOptionsPopup : BaseBottomPopup(), View.OnClickListener {
    var onItemClickListener : OnItemClickListener? = null
    /**
     * Filled by Builder.setOptions; each Option carries its index and whether it starts selected.
     */
    val options : ArrayList<Option> = ArrayList()
    var title = ""
    var isRadioShow = false

    override fun getLayoutId(): Int {
        return R.layout.bottompopup_options
    }

    override fun initData() {
    }

    /**
     * The fields are read only here, so title, radio mode and the listener must be set before the
     * view is created to take effect.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvOptions).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvOptions).adapter = OptionsAdapter(requireContext(), options)
        (requireView().findViewById<RecyclerView>(R.id.rvOptions).adapter as OptionsAdapter).isRadioShow = isRadioShow
        (requireView().findViewById<RecyclerView>(R.id.rvOptions).adapter as OptionsAdapter).onItemClickListener = object : OptionsAdapter.OnItemClickListener{
            // Forwards the adapter's callback to the popup-level listener, then closes the popup
            // after every row tap.
            override fun onItemClick(option: Option, position: Int) {
                onItemClickListener?.onItemClick(option, position)
                dismiss()
            }
        }
        requireView().findViewById<TextView>(R.id.tvPTitle).text = title
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
    }

    /**
     * Only tvCancel is given this listener, so any click here means cancel.
     */
    override fun onClick(v: View?) {
        dismiss()
    }

    class OptionsAdapter(mContext: Context, optionsList : ArrayList<Option>, layoutId: Int = R.layout.item_bottompopup_options) : CommonAdapter<Option>(mContext, optionsList, layoutId){
        var onItemClickListener : OnItemClickListener? = null
        var isRadioShow = false

        /**
         * Rows are coloured only in radio mode: the selected option gets secondaryTextColor2 and
         * the others mainTextColor.
         */
        override fun bindData(holder: ViewHolder, data: Option, position: Int) {
            holder.setText(R.id.tvOptions, data.content)
            if (isRadioShow){
                holder.setTextColor(R.id.tvOptions, if (data.judge()) R.color.secondaryTextColor2 else R.color.mainTextColor)
            }
            holder.setOnItemClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Tapping an option that is already selected skips the reset and refresh, but
                    // the listener below still fires.
                    if (!data.judge()){
                        // Clears every flag in the adapter's data before marking the tapped
                        // option, so at most one stays selected after a tap.
                        ext_setAllFalse(mData)
                        data.judgeValue = true
                        notifyDataSetChanged()
                    }
                    onItemClickListener?.onItemClick(data, position)
                }
            })

        }

        interface OnItemClickListener {
            fun onItemClick(option: Option, position: Int)
        }
    }

    /**
     * judge simply reports judgeValue, which the adapter flips on selection.
     */
    data class Option(val content : String, val position: Int, override var judgeValue: Boolean = false) : Judgable {
        override fun judge(): Boolean {
            return judgeValue
        }
    }

    class Builder{
        private val bottomPopup: BottomOptionsPopup =
            BottomOptionsPopup()

        fun setTitle(title : String) : Builder{
            bottomPopup.title = title
            return this
        }

        fun setRadioShow(isRadioShow : Boolean) : Builder{
            bottomPopup.isRadioShow = isRadioShow
            return this
        }

        /**
         * Resolves the index to its string and delegates; an index outside the list, including 0
         * on an empty list, throws.
         */
        fun setOptions(options: ArrayList<String>, selectedPosition: Int = 0) : Builder{
            setOptions(options, options[selectedPosition])
            return this
        }

        /**
         * Marks every entry equal to selected, so duplicates are all selected: for ["A","B","A"]
         * with "A", positions 0 and 2 start true.
         */
        fun setOptions(options: ArrayList<String>, selected : String = options[0]) : Builder{
            // Clears first, so calling this again replaces the list instead of appending.
            bottomPopup.options.clear()
            for(i in 0 until options.size){
                bottomPopup.options.add(
                    Option(options[i], i, options[i] == selected)
                )
            }
            return this
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) : Builder{
            bottomPopup.onItemClickListener = onItemClickListener
            return this
        }

        fun setBackgroundTransparent(isBackgroundTransparent: Boolean): Builder {
            bottomPopup.setBackgroundTransparent(isBackgroundTransparent)
            return this
        }

        /**
         * Replaces the whole arguments Bundle, dropping any values added earlier through
         * putString.
         */
        fun putBundle(bundle: Bundle): Builder {
            bottomPopup.arguments = bundle
            return this
        }

        /**
         * Creates the arguments Bundle on first use, so repeated calls add keys to the same
         * Bundle.
         */
        fun putString(key: String, value: String?): Builder {
            var mArgs = bottomPopup.arguments
            if (mArgs == null) {
                mArgs = Bundle()
                bottomPopup.arguments = mArgs
            }
            mArgs.putString(key, value)
            return this
        }

        fun setOnPopupDismissListener(onPopupDismissListener: BaseBottomPopup.OnPopupDismissListener): Builder {
            bottomPopup.setOnPopupDismissListener(onPopupDismissListener)
            return this
        }

        /**
         * Returns the same instance on every call rather than building a new popup.
         */
        fun create(): BaseBottomPopup {
            return bottomPopup
        }
    }
    interface OnItemClickListener {
        fun onItemClick(option: Option, position: Int)
    }
}
