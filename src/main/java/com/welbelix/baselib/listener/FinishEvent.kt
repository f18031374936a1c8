package com.welbelix.baselib.listener

/**
 * 通知关闭当前Activity
 */
class FinishEvent
