/*
 * Shows a dialog with a title, a text field, confirm and cancel buttons and, when options are
 * given, a three-column grid of preset answers. Builder collects the settings, then create builds
 * the dialog, fills its views, copies in the option list and calls initSelectView. The field and
 * the grid stay in sync: tapping an option writes its text into the field, and each text change
 * re-marks whichever option matches, using judgeValue, which the adapter reads to pick colors. The
 * text watcher is added in initSelectView and removed in dismiss, and both happen only when
 * options is not empty.
 */
package com.welbelix.baselib.view

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.welbelix.baselib.R
import com.welbelix.baselib.interface_.Judgable
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ext_setAllFalse
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import kotlinx.android.synthetic.main.input_dialog.*

class CommonInputDialog : Dialog {

    companion object {
        const val TAG = "CommonInputDialog"
    }

    // Set by Builder.create. The confirm button reads the live text from etDialogContent instead
    // of this field.
    var content: String = ""

    // Filled by Builder.create and then handed to OptionsAdapter in initSelectView, so the watcher
    // and the adapter both act on these Option objects.
    private val options = ArrayList<Option>()

    fun getOptions() = options

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }


    // Both constructors call this, so the views exist before Builder.create sets them. It also
    // focuses the field and asks for the soft keyboard to stay visible.
    private fun initView() {
        setContentView(R.layout.input_dialog)
        setCanceledOnTouchOutside(true)
        etDialogContent.requestFocus()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }


        override fun afterTextChanged(s: Editable?) {
            // If options repeat, only the last match is marked. For example, with options A, B, A,
            // typing A marks position 2 only.
            val index = options.indexOfLast { it.content == s.toString() }
            // All flags are cleared first, so at most one option is marked, and text that matches
            // no option leaves none marked.
            ext_setAllFalse(options)
            if (index >= 0)
                options[index].judgeValue = true
            (rvOptions.adapter as OptionsAdapter).notifyDataSetChanged()
        }
    }

    // Must run after options is filled, as create does. With no options it does nothing, so no
    // watcher is attached and the grid keeps its layout visibility.
    fun initSelectView() {
        if (options.isNotEmpty()) {
            etDialogContent.addTextChangedListener(textWatcher)
            rvOptions.visibility = View.VISIBLE
            rvOptions.layoutManager = GridLayoutManager(context, 3)
            rvOptions.adapter = OptionsAdapter(context, options).apply {
                onItemClickListener = object : OptionsAdapter.OnItemClickListener {
                    override fun onItemClick(option: Option, position: Int) {
                        // setText fires the text watcher, which re-marks the tapped option.
                        // setSelection then puts the cursor at the end.
                        etDialogContent.setText(option.content)
                        etDialogContent.setSelection(option.content.length)
                    }
                }
            }
        }
    }

    override fun dismiss() {
        // This uses the same guard as initSelectView, so the watcher is removed only when it was
        // added.
        if (options.isNotEmpty())
            etDialogContent.removeTextChangedListener(textWatcher)
        super.dismiss()
    }


    interface OnConfirmListener {
        fun onClick(dialog: Dialog, content: String)
    }

    interface OnCancelListener {
        fun onClick(dialog: Dialog)
    }

    class Builder(val context: Context) {
        var title: String? = null
        var content: String? = null
        var hint: String? = null
        var confirmText: String? = null
        var cancelText: String? = null
        var confirmListener: OnConfirmListener =
            object : OnConfirmListener {
                override fun onClick(dialog: Dialog, content: String) {
                    dialog.dismiss()
                }
            }
        var cancelListener: OnCancelListener = object : OnCancelListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
            }
        }
        var cancelIsVisibility = true //取消按钮是否显示

        var canceledOnTouchOutside = true

        fun setOnConfirmListener(
            confirmListener: OnConfirmListener
        ): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun setOnCancelListener(
            cancelListener: OnCancelListener
        ): Builder {
            this.cancelListener = cancelListener
            return this
        }

        /**
         * The var title already produces a JVM setTitle(String) setter, so this builder method
         * is named setTitle_2; the other setters are named the same way for the same reason.
         */
        fun setTitle_2(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent_2(content: String): Builder {
            this.content = content
            return this
        }

        fun setHint_2(hint: String): Builder {
            this.hint = hint
            return this
        }


        @JvmName("setConfirmText_2")
        fun setConfirmText(confirmText: String): Builder {
            this.confirmText = confirmText
            return this
        }

        @JvmName("setCancelIsVisibility_2")
        fun setCancelIsVisibility(cancelIsVisibility: Boolean): Builder {
            this.cancelIsVisibility = cancelIsVisibility
            return this
        }

        @JvmName("setCancelText_2")
        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        @JvmName("setCanceledOnTouchOutside_2")
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        val options = ArrayList<Option>()

        /**
         * The default selected reads options[0], so an empty list throws IndexOutOfBoundsException
         * unless selected is passed. Each entry becomes an Option whose position is its index, and
         * every entry equal to selected is marked. For example, 1, 2, 3 with selected 2 gives
         * Option("2", 1, true).
         */
        fun setOptions(options: ArrayList<String>, selected: String = options[0]): Builder {
            this.options.clear()
            repeat(options.size) {
                this.options.add(Option(options[it], it, options[it] == selected))
            }
            return this
        }

        fun create(): CommonInputDialog {
            val dialog = CommonInputDialog(context, R.style.Theme_AudioDialog)
            if (!TextUtils.isEmpty(title))
                dialog.tvDialogTitle?.text = title
            else
                dialog.tvDialogTitle?.visibility = View.GONE
            dialog.etDialogContent?.setText(content)
            dialog.etDialogContent?.hint = hint
            // Puts the cursor after the preset text, or at 0 when content is null.
            dialog.etDialogContent?.setSelection(content?.length ?: 0)
            dialog.btDialogConfirm?.text =
                confirmText ?: dialog.context.getString(R.string.confirm)
            if (cancelIsVisibility) {
                dialog.btDialogCancel?.text =
                    cancelText ?: dialog.context.getString(R.string.cancel)
            } else {
                dialog.btDialogCancel?.visibility = View.GONE
                dialog.vLine.visibility = View.GONE
            }
            dialog.btDialogCancel?.setOnClickListener {
                cancelListener.onClick(dialog)
            }
            dialog.btDialogConfirm?.setOnClickListener {
                confirmListener.onClick(
                    dialog,
                    dialog.etDialogContent?.text.toString()
                )
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.content = this.content.toString()
            // The Builder's Option objects are added by reference, so their selected flags are
            // shared with any other dialog built from the same Builder.
            dialog.options.clear()
            dialog.options.addAll(options)
            LogTools.toJson(TAG, "options:$options")
            LogTools.toJson(TAG, "dialog.options: ${dialog.options}")
            dialog.initSelectView()
            return dialog
        }
    }

    // judgeValue holds whether the option is selected, and judge just returns it. As a data class,
    // equality compares content, position and the flag.
    data class Option(
        val content: String,
        val position: Int,
        override var judgeValue: Boolean = false
    ) : Judgable {
        override fun judge(): Boolean {
            return judgeValue
        }

    }

    class OptionsAdapter(
        mContext: Context,
        optionsList: ArrayList<Option>,
        layoutId: Int = R.layout.item_input_option
    ) :
        CommonAdapter<Option>(mContext, optionsList, layoutId) {

        /**
         * A selected option gets white text on a blue background. The others get the main text
         * color on a white background with a gray border.
         */
        override fun bindData(holder: ViewHolder, data: Option, position: Int) {
            holder.setTextColor(
                R.id.tvContent,
                if (data.judgeValue) R.color.white else R.color.mainTextColor
            )
            holder.setBackgroundResource(
                R.id.tvContent,
                if (data.judgeValue) R.drawable.shape_bg_blue_radius5 else R.drawable.shape_bg_white_border_gray_radius5
            )
            holder.setText(R.id.tvContent, data.content)
            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tapping an option that is already selected skips the reset and redraw.
                    // Otherwise every flag in mData is cleared, this one is set, and the grid
                    // redraws.
                    if (!data.judge()) {
                        ext_setAllFalse(mData)
                        data.judgeValue = true
                        notifyDataSetChanged()
                    }
                    // This is called on every tap, even on an option that is already selected. The
                    // dialog's handler then sets the field text, which makes the watcher mark the
                    // same option again.
                    onItemClickListener?.onItemClick(data, position)
                }
            })
        }

        var onItemClickListener: OnItemClickListener? = null

        interface OnItemClickListener {
            fun onItemClick(option: Option, position: Int)
        }
    }

}
