/*
 * Event that records which account type was bound; it defaults to phone.
 */
package com.mitanix.usercenter.eventbus

import com.mitanix.usercenter.UserCenterConst

class BindAccountSuccessEvent {
    /**
     * 绑定的帐户类型
     */
    var accountType: Int = UserCenterConst.ACCOUNT_TYPE_PHONE ;
}
