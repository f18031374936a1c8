/*
 * Builds a two-button app-update dialog. Builder stores a confirm listener, a cancel listener and
 * an outside-touch flag, and create() reads them. create() inflates the dialog with the
 * Theme_AudioDialog style and attaches each listener to its button. It then applies the flag,
 * which replaces the true set in initView. Both default listeners only dismiss, so a bare
 * Builder().create() yields a dialog that closes on either button.
 */
package com.mitanix.main.ui.popup

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.mitanix.main.R

class AlertDialogUpgrade : Dialog {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeStyle: Int) : super(context, themeStyle) {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_app_update)
        setCanceledOnTouchOutside(true)
    }

    class Builder(val context: Context) {

        var confirmListener: OnConfirmListener = object : OnConfirmListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
            }
        }
        /**
         * The cancel listener is a separate interface from the confirm one, even though both share
         * the same onClick(Dialog) signature.
         */
        var cancelListener: OnCancelListener = object : OnCancelListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
            }
        }
        /**
         * Defaults to true, which matches initView. Passing false through
         * setCanceledOnTouchOutside_2 keeps the dialog open on outside taps.
         */
        var canceledOnTouchOutside: Boolean = true

        fun setOnConfirmListener(confirmListener: OnConfirmListener): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun setOnCancelListener(cancelListener: OnCancelListener): Builder {
            this.cancelListener = cancelListener
            return this
        }

        /**
         * This is the only setter for the flag here. Each setter returns the same Builder for
         * chaining.
         */
        fun setCanceledOnTouchOutside_2(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun create(): AlertDialogUpgrade {
            val dialog = AlertDialogUpgrade(context, R.style.Theme_AudioDialog)

            //add confirm button click listener
            dialog.findViewById<Button>(R.id.btnConfirm)?.setOnClickListener { confirmListener.onClick(dialog) }
            //add cancel button click listener
            dialog.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
                // The dialog is passed in so the listener decides whether to dismiss it.
                cancelListener.onClick(
                    dialog
                )
            }

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return dialog
        }
    }

    interface OnConfirmListener {
        fun onClick(dialog: Dialog)
    }

    interface OnCancelListener {
        fun onClick(dialog: Dialog)
    }
}
