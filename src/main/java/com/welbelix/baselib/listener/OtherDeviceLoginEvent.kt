package com.welbelix.baselib.listener

/**
 * 其它设备登录事件
 */
class OtherDeviceLoginEvent
