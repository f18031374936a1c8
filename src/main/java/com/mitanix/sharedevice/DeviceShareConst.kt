/*
 * Holds constants for device sharing: Retrofit path templates, intent extra keys and integer
 * request codes. The {user_id} and {device_uid} placeholders in the templates are filled by @Path
 * arguments.
 */
package com.mitanix.sharedevice

class DeviceShareConst {
    companion object {
        //获取我的分享列表接口地址
        const val SHARE_INFO = "/v1/users/{user_id}/share/devices"
        //跳转分享单设备页面
        const val TITLE = "Title"
        const val DEVICE_UID = "DEVICE_UID"
        const val GO_SHARE = 1002
        //删除分享
        const val DELETE_SHARE = "/v1/share/devices/{device_uid}/users/{user_id}"
        //添加设备分享给用户
        const val SHARE_DEVICE_TO_USER = "/v1/share/devices/{device_uid}"

        //我的分享用户列表接口地址
        const val MY_SHARE_USERS = "/v1/share/users/{user_id}/devices/{device_uid}/users"

        /**
         * This has the same value, 1002, as GO_SHARE.
         */
        const val FEEDBACK_TO_SHARE = 1002
    }
}
