/*
 * Shows a dialog with a fixed layout holding a title, content text, confirm and cancel buttons and
 * a divider, all set up by the nested Builder. Builder setters only store values, and create()
 * builds a new CommonDialog from the values current at that moment. Both buttons dismiss the
 * dialog unless their listeners are replaced. create() copies the backPress flag to the dialog,
 * where onBackPressed uses it to decide whether the back key cancels. The touch-outside setting is
 * true from initView and then replaced by the builder's value.
 */
package com.welbelix.baselib.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.welbelix.baselib.R

class CommonDialog : Dialog {
    /**
     * When false, the back key is ignored; only Builder.create changes it.
     */
    private var backPress: Boolean = true

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeStyle: Int) : super(context, themeStyle) {
        initView()
    }

    /**
     * Both constructors inflate the content here, so the views exist before Builder looks them up.
     */
    private fun initView() {
        setContentView(R.layout.dialog_common)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Lets callers change the content text after the dialog is created.
     */
    fun layoutContentTv() : TextView{
        return findViewById<TextView>(R.id.tvDialogContent)
    }

    override fun onBackPressed() {
        if (backPress) {
            super.onBackPressed()
        }
    }

    /**
     * Every setter returns the builder for chaining; nothing reaches a dialog until create().
     */
    class Builder(
            val context: Context) {
        private var title: String? = null
        private var content: String? = null
        private var confirmText: String? = null
        private var cancelText: String? = null
        /**
         * The default just dismisses, so a confirm button with no custom listener closes the
         * dialog.
         */
        private var confirmListener: OnConfirmListener = object : OnConfirmListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
            }
        }
        private var cancelListener: OnCancelListener = object : OnCancelListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
            }
        }

        private var confirmIsVisibility = true

        private var cancelIsVisibility = true

        /**
         * title visibility
         */
        private var canTitleIsVisibility = false

        private var canceledOnTouchOutside = true

        private var backPress = true

        fun setOnConfirmListener(confirmListener: OnConfirmListener) : Builder{
            this.confirmListener = confirmListener
            return this
        }

        fun setOnCancelListener(cancelListener: OnCancelListener): Builder {
            this.cancelListener = cancelListener
            return this
        }

        fun setConfirmIsVisibility(vis: Boolean): Builder {
            this.confirmIsVisibility = vis
            return this
        }

        fun setTitle(title: String) : Builder{
            this.title = title
            return this
        }

        fun setContent(content : String): Builder {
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

        fun setTitleIsVisibility(visibility: Boolean): Builder {
            this.canTitleIsVisibility = visibility
            return this
        }

        fun setCancelText(cancelText : String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside : Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setBackPress(backPress : Boolean): Builder {
            this.backPress = backPress
            return this
        }

        fun create(): CommonDialog {

            // Uses Theme_AudioDialog on every call, whatever theme the caller might want.
            val dialog = CommonDialog(context,R.style.Theme_AudioDialog)
            // The title shows only when the flag is set and the title is non-empty, because the
            // else branch below hides it even when the flag is true. For example,
            // setTitleIsVisibility(true) with no setTitle leaves it hidden.
            dialog.findViewById<TextView>(R.id.tvDialogTitle).visibility = if (canTitleIsVisibility) View.VISIBLE else View.GONE
            if (!TextUtils.isEmpty(title)) {
                dialog.findViewById<TextView>(R.id.tvDialogTitle)?.text = title
            } else {
                dialog.findViewById<TextView>(R.id.tvDialogTitle)?.visibility = View.GONE
            }
            dialog.findViewById<TextView>(R.id.tvDialogContent)?.text = content
            // A null text falls back to a string resource; the cancel text gets the same fallback,
            // but only when the cancel button is visible.
            dialog.findViewById<TextView>(R.id.btDialogConfirm)?.text = confirmText ?: context.getString(R.string.confirm)
            if(cancelIsVisibility){
                dialog.findViewById<TextView>(R.id.btDialogCancel)?.text = cancelText ?: context.getString(R.string.delete_dialog_cancel)
            }else{
                dialog.findViewById<TextView>(R.id.btDialogCancel)?.visibility = View.GONE
                // Hiding either button also hides the vLine divider between them.
                dialog.findViewById<View>(R.id.vLine).visibility = View.GONE
            }
            if(!confirmIsVisibility){
                dialog.findViewById<TextView>(R.id.btDialogConfirm)?.visibility = View.GONE
                dialog.findViewById<View>(R.id.vLine).visibility = View.GONE
            }
            // Listeners are attached even to hidden buttons. Each receives the dialog, so a custom
            // listener must dismiss it itself if it should close.
            dialog.findViewById<TextView>(R.id.btDialogCancel)?.setOnClickListener {
                cancelListener.onClick(dialog)
            }
            dialog.findViewById<TextView>(R.id.btDialogConfirm)?.setOnClickListener {
                confirmListener.onClick(dialog)
            }
            // Replaces the true value set in initView.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.backPress = backPress
            return dialog
        }
    }

    /**
     * As a fun interface, OnConfirmListener accepts a Kotlin lambda. OnCancelListener below is a
     * plain interface, so callers need an object expression for it.
     */
    fun interface OnConfirmListener {
        fun onClick(dialog: Dialog)
    }

    interface OnCancelListener {
        fun onClick(dialog: Dialog)
    }
}
