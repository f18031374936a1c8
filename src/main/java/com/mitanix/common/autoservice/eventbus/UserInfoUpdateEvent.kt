/*
 * Holds a string type that defaults to CHANGE_NICK_NAME; CHANGE_AVATAR is the other constant.
 */
package com.mitanix.common.autoservice.eventbus

class UserInfoUpdateEvent {
    var type = CHANGE_NICK_NAME
    companion object{
         //只用来通知修改了用户昵称还是头像
         const val CHANGE_NICK_NAME ="1"
         const val CHANGE_AVATAR ="2"
    }
}
