package com.mitanix.common.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.mitanix.common.utils.AppGlobalConst
import com.welbelix.baselib.listener.OtherDeviceLoginEvent
import org.greenrobot.eventbus.EventBus

/**
 * Push receiver: a custom message carrying the other-login event id means this account logged in
 * on another device; every open activity then hands it to its bus listener as "more_device".
 */
class EproPushReceiver : JPushMessageReceiver() {
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        if (customMessage.message == AppGlobalConst.EVENT_ID_CODE_OTHER_LOGIN) {
            EventBus.getDefault().post(OtherDeviceLoginEvent())
        }
    }
}
