/*
 * Holds device and app details sent with a login. Each default is read when an instance is built,
 * from AppGlobalManager, AppUtils and android.os.Build.
 */
package com.mitanix.usercenter.mvp.model.bean

import android.os.Build

import com.mitanix.common.utils.AppGlobalManager
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.AppUtils

data class Login_info(
    val type: String = "1",
    val term_info: Term_info = Term_info(),
    val push_id: String = AppGlobalManager.getInstance().pushId,
    var app_ver: String = AppUtils.getVerName(AppContext.getInstance().context),
    var device_model: String = Build.MODEL,
    var device_vendor: String = Build.BRAND
) {

    /**
     * dev_id calls AppBusManager.getUuid() each time a Term_info is built with defaults.
     */
    data class Term_info(
        val os: String = "AndroidPhone",
        val dev_id: String = AppBusManager.getUuid()
    )
}
