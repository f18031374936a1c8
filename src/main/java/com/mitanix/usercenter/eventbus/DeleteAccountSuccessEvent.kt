package com.mitanix.usercenter.eventbus

/**
 *  删除帐号成功的事件
 */
class DeleteAccountSuccessEvent {
}
