package com.welbelix.baselib.utils

import android.content.res.Resources

/**
 * dp to px with the screen density.
 */
object DisplayManager {
    fun dip2px(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
