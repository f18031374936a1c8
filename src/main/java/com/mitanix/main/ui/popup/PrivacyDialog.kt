/*
 * Shows a privacy agreement that the user must answer with cancel or agree. The dialog ignores
 * back presses and outside taps. SpanUtil formats the agreement text, and each button click is
 * forwarded to mListener. Neither button dismisses the dialog itself, so the listener must do so.
 */
package com.mitanix.main.ui.popup

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.mitanix.main.R
import com.mitanix.main.utils.SpanUtil

class PrivacyDialog : Dialog {

    var mListener: PrivacyListener? = null

    /**
     * A theme id of 0 makes Dialog fall back to its default dialog theme.
     */
    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView(context)
    }

    private fun initView(context: Context) {

        setContentView(R.layout.dia_privacydialog)

        val util = SpanUtil()
        val privacyAgreementTV: TextView = findViewById(R.id.content_pri)
        util.setSpan(context,privacyAgreementTV)

        // The click handlers read mListener when the click happens, so confirmListener may be
        // called after construction. A click with no listener set does nothing.
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            mListener?.let {
                mListener?.cancel()
            }
        }
        findViewById<TextView>(R.id.agree).setOnClickListener {
            mListener?.let {
                mListener?.confirm()
            }
        }
        setCanceledOnTouchOutside(false)
    }

    fun confirmListener(listener: PrivacyListener): PrivacyDialog {
        mListener = listener
        return this
    }

    // Back is ignored so the user has to cancel or agree explicitly.
    override fun onBackPressed() {

    }

    interface PrivacyListener {
        fun cancel()
        fun confirm()
    }
}
