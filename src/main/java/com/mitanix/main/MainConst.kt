/*
 * Holds main-module constants. These are the two agreement type codes as strings, relative REST
 * paths with brace placeholders, an absolute base address, and the path of the environment config
 * file.
 */
package com.mitanix.main

class MainConst {
    companion object {

        /**
         * 用户协议
         */
        const val USER_AGREEMENT = "1"

        /**
         * 隐私政策
         */
        const val PRIVACY_AGREEMENT = "2"

        // 获取当前用户所有家庭信息
        const val GET_HOUSE_LIST = "/v1/users/{user_id}/houses"

        // 获取当前用户的设备列表
        const val GET_DEVICE_LIST = "/v1/users/{user_id}/devices"

        // 获取一个设备的绑定状态
        const val GET_BIND_STATE = "/v1/users/{user_id}/devices/{device_uid}/bind_info"

        // 获取设备的操作面板信息
        const val GET_DEVICE_CONTROL_PATH = "/v1/products/{product_code}/control_page_info"

        // 删除一个设备
        const val DELETE_DEVICE = "/v1/users/{user_id}/devices/{device_id}"


        // 获取地址前缀
        const val GET_CONFIG_URL_LIST_URL = "http://iot.example"

        // 获取各个环境配置
        const val GET_CONFIG_URL_LIST = "/files/env.json"

        // 获取app最新信息
        const val  GET_APP_UPGRADE_VERSION = "/v1/ota/apps/{app_id}/platforms/{platform_id}/version"

        // 删除用户已分享设备
        const val DELETE_SHARE = "/v1/share/devices/{device_uid}/users/{user_id}"
    }
}
