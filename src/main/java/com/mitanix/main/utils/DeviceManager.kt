/*
 * Keeps the currently selected sweeping-robot device as a JSON string in the SPUtils key-value
 * store and offers companion helpers to read or update it. The current-device helpers all go
 * through currentDevice, which parses the stored JSON again on each access. The setters write the
 * whole object back through setCurrentDevice. A change made to a returned object is therefore kept
 * only after it is passed to setCurrentDevice. A fixed list of device IDs also maps a device ID to
 * its one-based position.
 */
package com.mitanix.main.utils

import com.mitanix.main.mvp.model.bean.SweepRobotDevice
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.SPUtils
import com.welbelix.baselib.utils.ext_toJson

class DeviceManager {

    companion object {
        /**
         * Lookup table for getTestDeviceNo: an ID's position here, plus one, is the number it
         * returns.
         */
        val list = arrayListOf(
            "PP90130013A37D1CB9",
            "PP90130013A52ABF4F",
            "PP90130013A76AA11C",
            "PP90130013A85F2FDD",
            "PP90130013A088A170",
            "PP90130013A614C66E",
            "PP90130013A9757B44",
            "PP90130013A44161BC",
            "PP90130013A162852E",
            "PP90130013AA9966DA"
        )

        /**
         * Scans list in order and returns the one-based index as a string, so the third entry
         * gives "3". An ID not in the list gives an empty string.
         */
        fun getTestDeviceNo(did:String):String{
            for ((i, value) in list.withIndex()) {
                if (value==did){
                    return "${i + 1}"
                }
            }
            return ""
        }

        /**
         * 扫地机是否在线
         */
        fun isOnline(sweepRobotDevice: SweepRobotDevice): Boolean {
            return sweepRobotDevice.is_online
        }

        /**
         * 扫地机是否是分享设备
         */
        fun isShareDevice(device: SweepRobotDevice): Boolean {
            return false
        }

        /**
         * 扫地机设备图标地址
         */
        fun getDeviceIconUrl(device: SweepRobotDevice): String {
            return ""
        }

        /**
         * 设置当前设备名称
         */
        fun setCurrentDeviceName(name: String) {
            // Reads a fresh copy, renames it and writes it back. With no stored device, nothing is
            // saved.
            val device = currentDevice
            if (device != null) {
                device.device_name = name
                setCurrentDevice(device)
            }
        }

        fun setCurrentDeviceSWVersion(version: String) {
            val device = currentDevice
            if (device != null) {
                //todo 更新扫地机版本号
                setCurrentDevice(device)
            }
        }

        fun getCurrentDeviceName(): String {
            val device = currentDevice
            if (device != null) {
                // A stored device whose name is null yields an empty string, so callers never get
                // null.
                return device.device_name ?: ""
            }
            return ""
        }

        fun getCurrentDeviceSWVersion(): String {
            val device = currentDevice
            if (device != null) {
                //todo 更新扫地机版本号
                return ""
            }
            return ""
        }

        /**
         * Returns the stored device's device_uid, or an empty string when no device is stored.
         */
        fun getCurrentDeviceId(): String {
            val device = currentDevice
            if (device != null) {
                return device.device_uid
            }
            return ""
        }

        /**
         * Computed on every access. The JSON under CURRENT_DEVICE is read, with an empty string
         * when the key is absent, and parsed again into a SweepRobotDevice.
         */
        val currentDevice: SweepRobotDevice? get() {
            val context = AppContext.getInstance().context
            val spString = SPUtils[context, CURRENT_DEVICE, ""] as String
            return AppBusManager.fromJson(spString, SweepRobotDevice::class.java)
        }

        /**
         * Serializes the whole device and overwrites the CURRENT_DEVICE entry. In this class it is
         * the only writer of that key, so edits to a device from currentDevice reach storage only
         * through here.
         */
        fun setCurrentDevice(sweepRobotDevice: SweepRobotDevice) {
            val context = AppContext.getInstance().context
            SPUtils.put(context, CURRENT_DEVICE, ext_toJson(sweepRobotDevice))
        }

        private const val CONSUMABLES_STATUS = "ConsumablesStatus" // 设备消耗品状态
        private const val CURRENT_DEVICE_NAME = "current_device_name"
        private const val CURRENT_DEVICE = "current_device" // 设备类
        private const val DEVICE_WORK_STATE = "device_work_state" // 设备工作状态
        private const val MAP = "map"         //地图
        private const val SEARCH_DEVICE = "search_device"

    }

}
