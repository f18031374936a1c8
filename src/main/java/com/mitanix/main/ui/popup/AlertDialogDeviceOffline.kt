/*
 * Shows a device-offline dialog with an icon loaded from a string and a connect label whose click
 * goes to a listener. Builder holds the listener, the outside-touch flag and the image string
 * until create() reads them once. create() builds the dialog with the Theme_AudioDialog style,
 * wires the click, applies the flag and loads the image. Setter calls made after create() have no
 * effect on a dialog already built.
 */
package com.mitanix.main.ui.popup

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.main.R
import com.welbelix.baselib.utils.ext_loadImage

class AlertDialogDeviceOffline : Dialog {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeStyle: Int) : super(context, themeStyle) {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_device_offline)
        setCanceledOnTouchOutside(true)
    }

    class Builder(val context: Context) {

        /**
         * The default only dismisses, so a Builder with no listener set still gives a working
         * button.
         */
        var confirmListener: OnConfirmListener = object : OnConfirmListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
            }
        }

        var canceledOnTouchOutside: Boolean = true

        /**
         * Stays empty unless setTitleImage is called, and is passed to ext_loadImage as is.
         */
        var image: String = ""

        fun setOnConfirmListener(confirmListener: OnConfirmListener): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun setTitleImage(titleImage: String): Builder {
            image = titleImage
            return this
        }


        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun create(): AlertDialogDeviceOffline {
            // The constructor has already set the content view, so the findViewById calls below
            // can see the layout's views.
            val dialog = AlertDialogDeviceOffline(context, R.style.Theme_AudioDialog)

            // The safe call skips wiring when the layout has no tvConnect view.
            dialog.findViewById<TextView>(R.id.tvConnect)?.setOnClickListener { confirmListener.onClick(dialog) }

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

            dialog.findViewById<ImageView>(R.id.ivDeviceIcon).ext_loadImage(
                image
            )
            return dialog
        }
    }

    interface OnConfirmListener {
        fun onClick(dialog: Dialog)
    }
}
