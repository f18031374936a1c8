/*
 * Builds a themed alert-style dialog whose body is an editable text field, used to show and
 * collect a short text entry. Callers configure a Builder with a title, initial text, button
 * labels, button visibility and click listeners, then call create(). create() builds the dialog
 * through the NickDialog constructor, which sets the layout, and then applies every setting to the
 * views. Text typed by the user is read back through layoutContentTv().
 */
package com.welbelix.baselib.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welbelix.baselib.R

class NickDialog : Dialog {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeStyle: Int) : super(context, themeStyle) {
        initView()
    }

    /**
     * Both constructors run this, so the layout's views exist as soon as the dialog object exists,
     * and create() relies on that to look them up. The outside-touch setting made here is
     * overwritten by create().
     */
    private fun initView() {
        setContentView(R.layout.dialog_nickname)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Gives callers the editable body field, for instance inside a confirm listener, to read what
     * was entered.
     */
    fun layoutContentTv(): EditText {
        return findViewById<EditText>(R.id.tvDialogContent)
    }

    class Builder(val context: Context) {
        var title: String? = context.getString(R.string.dialog_alert)
        var content: String? = null
        var confirmText: String? = null
        var cancelText: String? = null
        /**
         * The default listeners only dismiss. A replacement listener must call dismiss() itself if
         * the dialog should close on that button.
         */
        var confirmListener: OnConfirmListener = object : OnConfirmListener {
            override fun onClick(dialog: NickDialog) {
                dialog.dismiss()
            }
        }
        var cancelListener: OnCancelListener = object : OnCancelListener {
            override fun onClick(dialog: NickDialog) {
                dialog.dismiss()
            }
        }

        /**
         * Hiding either button also hides the divider vLine in create(), so the divider shows only
         * while both flags stay true.
         */
        var confirmIsVisibility = true
        var cancelIsVisibility = true
        var canceledOnTouchOutside = true

        fun setOnConfirmListener(confirmListener: OnConfirmListener): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun setOnCancelListener(cancelListener: OnCancelListener): Builder {
            this.cancelListener = cancelListener
            return this
        }

        fun setConfirmIsVisibility(vis: Boolean): Builder {
            confirmIsVisibility = vis
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            this.confirmText = confirmText
            return this
        }

        fun setCancelIsVisibility(cancelIsVisibility: Boolean): Builder {
            this.cancelIsVisibility = cancelIsVisibility
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        @SuppressLint("WrongConstant")
        fun create(): NickDialog {
            val dialog = NickDialog(context, R.style.Theme_AudioDialog)
            // TextUtils.isEmpty treats null and zero-length titles alike, so clearing the title
            // hides the title view instead of leaving a blank row.
            if (!TextUtils.isEmpty(title)) {
                dialog.findViewById<TextView>(R.id.tvDialogTitle)?.text = title
            } else {
                dialog.findViewById<TextView>(R.id.tvDialogTitle)?.visibility = View.GONE
                // With no title, the container's own LayoutParams object gets margins of 24, 45,
                // 24, 24 in raw pixels, not dp. That same object is then set on the content field,
                // so the two views share it.
                var llDia = dialog.findViewById<LinearLayout>(R.id.ll_dia)
                var layoutParams = llDia.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.setMargins(24, 45, 24, 24)
                var text = dialog.findViewById<EditText>(R.id.tvDialogContent)
                text.setLayoutParams(layoutParams)
            }
            // A null content leaves the field empty, since EditText shows null text as empty.
            dialog.findViewById<EditText>(R.id.tvDialogContent)?.setText(content)

            // A null label falls back to a string resource, so the confirm button always gets
            // text. The cancel button gets the same fallback below when it is shown.
            dialog.findViewById<TextView>(R.id.btDialogConfirm)?.text =
                confirmText ?: context.getString(R.string.confirm)
            if (this.cancelIsVisibility) {
                dialog.findViewById<TextView>(R.id.btDialogCancel)?.text =
                    cancelText ?: context.getString(R.string.delete_dialog_cancel)
            } else {
                dialog.findViewById<TextView>(R.id.btDialogCancel)?.visibility = View.GONE
                dialog.findViewById<View>(R.id.vLine).visibility = View.GONE
            }
            if (!this.confirmIsVisibility) {
                dialog.findViewById<TextView>(R.id.btDialogConfirm)?.visibility = View.GONE
                dialog.findViewById<View>(R.id.vLine).visibility = View.GONE
            }
            // The listener is read from the Builder at click time, so replacing it on this Builder
            // after create() still changes what the button does.
            dialog.findViewById<TextView>(R.id.btDialogCancel)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        cancelListener.onClick(dialog)
                    }
                })
            dialog.findViewById<TextView>(R.id.btDialogConfirm)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        confirmListener.onClick(dialog)
                    }
                })
            // Applied last so the Builder's value replaces the true set in initView.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return dialog
        }
    }

    interface OnConfirmListener {
        fun onClick(dialog: NickDialog)
    }

    interface OnCancelListener {
        fun onClick(dialog: NickDialog)
    }
}
