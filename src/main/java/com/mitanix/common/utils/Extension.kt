/*
 * Converts dp to pixels with rounding: at density 1.5, 10.dp is 10*1.5+0.5 = 15.5, truncated to
 * 15.
 */
package com.mitanix.common.utils

import com.welbelix.baselib.BaseApplication

val Int.dp: Int
    get() {
        var scale = BaseApplication.sApplication!!.resources.displayMetrics.density
        return (this * scale + 0.5f).toInt()
    }

@JvmName("dpOf")
fun Int.getDp() = dp
