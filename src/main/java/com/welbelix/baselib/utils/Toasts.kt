package com.welbelix.baselib.utils

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Two-argument forms of the toast extensions in SuperUtils.kt.
 */
fun toast(context: Context, msg: String) {
    context.toast(msg)
}

fun toast(context: Context, msg: Int) {
    context.toast(msg)
}

fun toast(fragment: Fragment, msg: String) {
    fragment.toast(msg)
}
