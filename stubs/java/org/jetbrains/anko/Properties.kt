// Stand-in for the few Anko helpers this app uses: write-only view properties and startActivity<T>().
@file:JvmName("AnkoStandIn")
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * In this stub, reading any of these properties throws UnsupportedOperationException. Anko throws
 * its own AnkoException instead.
 */
private fun writeOnly(): Nothing = throw UnsupportedOperationException("write-only property")

var View.backgroundColor: Int
    get() = writeOnly()
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = writeOnly()
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    get() = writeOnly()
    set(value) = setImageResource(value)

/** Sets all four margins. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = writeOnly()
    set(value) = setMargins(value, value, value, value)

inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
