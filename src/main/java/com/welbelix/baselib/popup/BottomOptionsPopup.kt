/*
 * Shows a bottom popup with a single-choice list of text options. The nested Builder fills one new
 * popup's title, options, radio flag, listeners and arguments, and create() hands that popup back.
 * initView later passes the popup's options list and isRadioShow to an OptionsAdapter, so these
 * values must be set before the view is built. A tap on a row updates the selected flag in the
 * adapter and then reaches the popup. The popup calls the caller's listener and dismisses itself.
 * The cancel text only dismisses.
 */
package com.welbelix.baselib.popup

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welbelix.baselib.R
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.interface_.Judgable
import com.welbelix.baselib.utils.ext_setAllFalse
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter

/**
 * 底部弹窗：选项（单选）
 */
class BottomOptionsPopup : BaseBottomPopup(), View.OnClickListener {

    // 标题
    var title: String = ""

    // 选项数据
    val options: ArrayList<Option> = arrayListOf()

    // 是否显示单选状态
    var isRadioShow = false

    // item点击事件
    var onItemClickListener: OnItemClickListener? = null


    override fun getLayoutId(): Int {
        return R.layout.bottompopup_options
    }

    override fun initView() {
        // view!! throws if this runs before the fragment has a view.
        view!!.findViewById<RecyclerView>(R.id.rvOptions).run {
            this.layoutManager = LinearLayoutManager(this@BottomOptionsPopup.context)
            this.adapter = OptionsAdapter(requireContext(), options)
            (this.adapter as OptionsAdapter).isRadioShow = isRadioShow
            (this.adapter as OptionsAdapter).onItemClickListener = object :
                OptionsAdapter.OnItemClickListener {
                // The caller's listener gets the option before dismiss, so it runs while the popup
                // is still attached.
                override fun onItemClick(option: Option, position: Int) {
                    onItemClickListener?.onItemClick(option, position)
                    this@BottomOptionsPopup.dismiss()
                }
            }
        }
        view!!.findViewById<TextView>(R.id.tvPTitle).text = title
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.tvCancel).run {
            this.setOnClickListener(this@BottomOptionsPopup)
        }
    }

    override fun onClick(v: View?) {
        // Cancel closes the popup without calling onItemClickListener.
        this@BottomOptionsPopup.dismiss()
    }

    override fun initData() {

    }


    /**
     * item点击事件接口
     */
    interface OnItemClickListener {
        fun onItemClick(option: Option, position: Int)
    }


    /**
     * position is the option's index in the list given to Builder.setOptions, and judgeValue marks
     * it as selected.
     */
    data class Option(
        val content: String,                 // 内容
        val position: Int,                   // 下标
        override var judgeValue: Boolean = false // 单选判断值
    ) : Judgable {
        override fun judge(): Boolean {
            return judgeValue
        }
    }

    class OptionsAdapter(
        mContext: Context,
        optionsList: ArrayList<Option>,
        layoutId: Int = R.layout.item_bottompopup_options
    ) : CommonAdapter<Option>(mContext, optionsList, layoutId) {
        // item点击事件
        var onItemClickListener: OnItemClickListener? = null

        // 是否显示单选状态
        var isRadioShow: Boolean = false

        override fun bindData(holder: ViewHolder, data: Option, position: Int) {
            holder.setText(R.id.tvOptions, data.content)

            // When the radio state is off, no color is set, so every row keeps the layout's color;
            // the selected flag is still tracked.
            if (isRadioShow) {
                // 当前data是否被选中
                holder.setTextColor(
                    R.id.tvOptions,
                    if (data.judge()) R.color.secondaryTextColor2 else R.color.mainTextColor
                )
            }

            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tapping an option that is already selected skips the reset and refresh, but
                    // the listener below still fires.
                    if (!data.judge()) {
                        // 通过扩展函数，将所有judge设为false
                        ext_setAllFalse(mData)
                        data.judgeValue = true
                        // A full refresh is needed because the row that was selected before must
                        // also be recolored.
                        notifyDataSetChanged()
                    }
                    // position is the one captured when this row was bound.
                    onItemClickListener?.onItemClick(data, position)
                }
            })
        }

        /**
         * item点击事件接口
         */
        interface OnItemClickListener {
            fun onItemClick(option: Option, position: Int)
        }
    }


    class Builder {
        /**
         * It is set in init and never reassigned, so the safe calls below always reach the same
         * popup.
         */
        private var bottomPopup: BottomOptionsPopup? = null

        init {
            bottomPopup = BottomOptionsPopup()
        }

        /**
         * 设置标题
         */
        fun setTitle(title: String): Builder {
            bottomPopup?.title = title
            return this
        }

        /**
         * 设置选项
         */
        fun setOptions(
            options: ArrayList<String>,
            selected: String = options[0]
        ): Builder {
            // Clearing first makes a second setOptions call replace the options rather than append
            // to them.
            bottomPopup?.options!!.clear()
            // Selection is matched by text, so every duplicate of the selected string is marked:
            // with ["A","B","A"] and "A", positions 0 and 2 both start selected. With an empty
            // list, the default options[0] throws.
            options.forEachIndexed { index, s ->
                val option = Option(
                    content = s,
                    position = index,
                    judgeValue = options[index] == selected
                )
                bottomPopup?.options!!.add(option)
            }
            return this
        }

        /**
         * 根据指定位置 默认选中对应 Option
         */
        fun setOptions(
            options: ArrayList<String>,
            selectedPosition: Int = 0
        ): Builder {
            // The position is turned into its text, so an index outside the list throws, and
            // duplicate texts are all marked as above.
            setOptions(options, options[selectedPosition])
            return this
        }

        /**
         * 设置item点击监听
         */
        fun setOnItemClickListener(onItemClickListener: OnItemClickListener): Builder {
            bottomPopup?.onItemClickListener = onItemClickListener
            return this
        }


        // 是否显示单选状态
        fun setRadioShow(isRadioShow: Boolean): Builder {
            bottomPopup?.isRadioShow = isRadioShow
            return this
        }


        /**
         * 设置背景透明
         */
        fun setBackgroundTransparent(isBackgroundTransparent: Boolean): Builder {
            bottomPopup?.isBackgroundTransparent = isBackgroundTransparent
            return this
        }

        /**
         * 绑定参数
         */
        fun putBundle(bundle: Bundle): Builder {
            // This replaces the whole arguments Bundle, so strings added earlier through putString
            // are lost.
            bottomPopup?.arguments = bundle
            return this
        }

        /**
         * 设置参数
         */
        fun putString(key: String, value: String?): Builder {
            // The existing arguments are reused, so several putString calls add to one Bundle.
            var bundle = bottomPopup?.arguments
            if (bundle == null) {
                bundle = Bundle()
                bottomPopup?.arguments = bundle
            }
            bundle.putString(key, value)
            return this
        }

        /**
         * 弹窗消失监听器
         */
        fun setOnPopupDismissListener(onPopupDismissListener: BaseBottomPopup.OnPopupDismissListener): Builder {
            if (bottomPopup != null) {
                bottomPopup!!.onPopupDismissListener = onPopupDismissListener
            }
            return this
        }


        fun create(): BaseBottomPopup {
            // Each call returns the same popup instance.
            return bottomPopup!!
        }
    }

}
