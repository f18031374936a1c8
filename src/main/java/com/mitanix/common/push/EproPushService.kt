/*
 * Subclasses the push library's JCommonService unchanged, adding only a private log tag.
 */
package com.mitanix.common.push

import cn.jpush.android.service.JCommonService

/**
 *
 *@function 公共消息推送服务
 *
 *@path：com.mitanix.common.push
 *
 */
class EproPushService : JCommonService(){
    private val TAG = "PushServiceImpl"
}
