package com.mitanix.usercenter.eventbus

/**
 * Subscribers see 2 unless the poster sets another account type.
 */
class BindAccountSuccessEvent {
    /**
     * 绑定的帐户类型
     */
    var accountType: Int = 2 ;
}
