/*
 * Supports the add-device screens by saving the Wi-Fi chosen for setup as JSON in shared
 * preferences under KEY_WIFI_JSON and reading it back. It also recognises an unknown SSID and the
 * device's own hotspot, and maps a model ID to preview images, images for four add steps, and a
 * default name. getWifiInfo returns null until setWifiInfo has stored a Wifi, and saving null
 * writes an empty string that reads back as null. Each model lookup falls back to a generic logo
 * or "ePro device" for any model other than 9013 or AMRB00.
 */
package com.mitanix.iot.adddevice.util

import android.text.TextUtils
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.SPUtils

class AddDeviceUtil {
    companion object {

        // 保存用于配网的 wifi 信息
        fun setWifiInfo(wifi: Wifi?) {
            SPUtils.put(
                AppContext.getInstance().context, AddDeviceConst.KEY_WIFI_JSON,
                if (wifi == null) {
                    ""
                } else {
                    // The !! throws if toJson returns null, so the save fails rather than writing
                    // a null value.
                    AppBusManager.toJson(wifi)!!
                }
            )
        }

        fun getWifiInfo(): Wifi? {
            // The cast assumes the key holds a String, and the "" default means a key that was
            // never written reads as empty.
            val json = (SPUtils.get(
                AppContext.getInstance().context, AddDeviceConst.KEY_WIFI_JSON, "") as String)

            return if (TextUtils.isEmpty(json)) {
                null
            } else {
                AppBusManager.fromJson(json, Wifi::class.java)
            }
        }

        // 判断是否为未知wifi
        fun isUnknownWifi(ssid: String): Boolean {
            // Android reports this exact text when the SSID is not available. The match is exact,
            // so a quoted or differently cased form does not count as unknown.
            return "<unknown ssid>" == ssid
        }

        /**
         * Android usually wraps SSIDs in double quotes, so quotes are stripped before the second
         * check. For example, "\"ePro_1\"" fails the first test, becomes "ePro_1", and matches.
         */
        fun isDeviceWifiHot(ssid: String) = ssid.startsWith("ePro") || ssid.replace("\"","").startsWith("ePro")


        //通过model生成预览图片资源
        fun getDeviceModelImageResId(deviceModel: String): Int {
            // Models are matched by string equality, and any other value, including "", falls
            // through to the generic logo.
            return when(deviceModel) {
                AddDeviceConst.DEVICE_MODEL2 -> R.mipmap.ic_sweep_robot2
                AddDeviceConst.DEVICE_MODEL1 -> R.mipmap.ic_sweep_robot
                else -> R.mipmap.ic_login_logo
            }
        }

        //根据设备型号获取添加设备步骤一的预览图片
        fun getDeviceAddStep1ImageResId(deviceModel: String): Int {
            return when (deviceModel) {
                AddDeviceConst.DEVICE_MODEL2 -> R.mipmap.picture3435
                AddDeviceConst.DEVICE_MODEL1 -> R.mipmap.picture222
                else -> R.mipmap.ic_login_logo
            }
        }


        //根据设备型号获取添加设备步骤二的预览图片
        fun getDeviceAddStep2ImageResId(deviceModel: String): Int {
            return when (deviceModel) {
                AddDeviceConst.DEVICE_MODEL2 -> R.mipmap.picture445
                AddDeviceConst.DEVICE_MODEL1 -> R.mipmap.picture333
                else -> R.mipmap.ic_login_logo
            }
        }

        //根据设备型号获取添加设备步骤三的预览图片
        fun getDeviceAddStep3ImageResId(deviceModel: String): Int {
            return when (deviceModel) {
                AddDeviceConst.DEVICE_MODEL2 -> R.mipmap.bg_add_search1
                AddDeviceConst.DEVICE_MODEL1 -> R.mipmap.bg_add_search
                else -> R.mipmap.ic_login_logo
            }
        }


        //根据设备型号获取添加设备步骤四的预览图片
        fun getDeviceAddStep4ImageResId(deviceModel: String): Int {
            return when (deviceModel) {
                AddDeviceConst.DEVICE_MODEL2 -> R.mipmap.bg_bind_device2
                AddDeviceConst.DEVICE_MODEL1 -> R.mipmap.bg_bind_device
                else -> R.mipmap.ic_login_logo
            }
        }

        // 根据设备型号生成默认的设备名称
        fun getDeviceDefaultName(deviceModel: String): String {
            return when(deviceModel) {
                AddDeviceConst.DEVICE_MODEL2 -> AddDeviceConst.DEVICE_MODEL2_NAME
                AddDeviceConst.DEVICE_MODEL1 -> AddDeviceConst.DEVICE_MODEL1_NAME
                else -> "ePro device"
            }
        }
    }
}
