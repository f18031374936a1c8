package com.mitanix.usercenter.eventbus

/**
 *  找回密码成功的事件
 */
class FindPasswordSuccessEvent {
}
