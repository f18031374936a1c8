/*
 * Holds the add-device constants in a companion object, so they are read as AddDeviceConst.NAME
 * without an instance. They cover relative REST paths whose brace segments such as {user_id} and
 * {device_uid} are placeholders, the preferences key for the saved Wi-Fi, type, factory and
 * platform tags, two model IDs paired with display names, and integer codes for online, usage and
 * bind status.
 */
package com.mitanix.iot.adddevice.util

class AddDeviceConst {
    companion object {

        // 获取云端SDK ap配置地址
        const val GET_DEVICE_APINFO = "/v1/devices/default"

        // 设置WiFi信息
        const val SET_WIFI = "/v1/devices/default/ap"

        // 获取当前设备状态
        const val GET_DEVICE_STATE = "/v1/devices/{device_id}/current_info"

        // 绑定设备
        const val BIND_DEVICE = "/v1/users/{user_id}/devices/{device_id}"

        // 修改设备名称
        const val MODIFY_DEVICE_NAME = "/v1/users/{user_id}/devices/{device_uid}/nick"

        // 修改设备所在房间
        const val MODIFY_DEVICE_ROOM = "/v1/users/{user_id}/devices/{device_uid}/room"

        // 确认绑定成功
        const val GET_BIND_STATE = "/v1/users/{user_id}/devices/{device_uid}/bind_info"

        /**
         * Unlike the other paths this one has no placeholder, so it can be requested as written.
         */
        const val GET_PRODUCT_LIST = "/v1/products"

        /**
         * Both {user_id} and {house_id} must be replaced before this path is usable.
         */
        const val GET_ROOM_LIST = "/v1/users/{user_id}/houses/{house_id}/rooms"

        // wifi信息存储key
        const val KEY_WIFI_JSON = "wifi_json"

        private const val SEARCH_DEVICE = "search_device"

        // 扫地机
        const val TYPE_SWEEP_ROBOT = "sweep_robot"

        // 厂商：hx
        const val FACTORY_HX = "hx"

        // 厂商：yw
        const val FACTORY_YW = "yw"

        // 平台
        const val PLATFORM_XIAOCAO = "xiao_cao"

        // 扫地机型号（模型ID：9013）
        const val DEVICE_MODEL1 = "9013"
        /**
         * AddDeviceUtil.getDeviceDefaultName returns this name when the model string equals
         * DEVICE_MODEL1.
         */
        const val DEVICE_MODEL1_NAME = "ePro x900"

        // 设备型号（模型ID：AMRB00）
        const val DEVICE_MODEL2 = "AMRB00"
        /**
         * AddDeviceUtil.getDeviceDefaultName returns this name when the model string equals
         * DEVICE_MODEL2.
         */
        const val DEVICE_MODEL2_NAME = "ePro dp41"

        //==================设备在线状态=====================
        // 设备离线
        const val DEVICE_OFFLINE = 1

        // 设备在线
        const val DEVICE_ONLINE = 2

        //==================设备使用状态====================
        //设备未使用
        const val DEVICE_STATUS_UNUSED = 0

        // 设备使用中
        const val DEVICE_STATUS_USING = 1

        // 设备停用
        const val DEVICE_STATUS_STOP = 2

        // 设备已删除
        const val DEVICE_STATUS_DELETE = 3

        //=================绑定状态==================
        // 绑定成功
        const val BIND_DEVICE_SUCCESS = 0

        // 取消绑定
        const val BIND_DEVICE_CANCEL = 1

        // 绑定失败
        const val BIND_DEVICE_FAIlED = 2
    }
}
