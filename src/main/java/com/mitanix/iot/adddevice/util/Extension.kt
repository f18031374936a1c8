package com.mitanix.iot.adddevice.util

import com.welbelix.baselib.BaseApplication

// dp转换为像素
fun Int.getDp() =
        (this * BaseApplication.sApplication!!.resources.displayMetrics.density + 0.5f).toInt()
