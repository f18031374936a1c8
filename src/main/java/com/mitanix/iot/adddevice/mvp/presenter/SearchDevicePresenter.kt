/*
 * Presenter for device search that adds the phone's stored Wi-Fi network through the WifiHelper
 * singleton held in wifiHelper.
 */
package com.mitanix.iot.adddevice.mvp.presenter

import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.mitanix.iot.adddevice.util.AddDeviceUtil
import com.mitanix.iot.adddevice.util.WifiHelper
import com.welbelix.baselib.utils.LogTools

/**
 * description ：搜索设备Presenter
 */
class SearchDevicePresenter : AddDevicePresenter() {
    private val wifiHelper = WifiHelper.getInstance()
    /**
     * description 连接已有手机wifi
     *
     */
    fun connectWifi() {
        // Tries WPA, then WEP, then no password with the same name and password, stopping at the
        // first addNetwork that returns true; if getWifiInfo returns null nothing is tried, and
        // any exception is logged and not rethrown.
        try {
            AddDeviceUtil.getWifiInfo()?.let { it: Wifi ->
                val wpaAdded =
                    wifiHelper.addNetwork(it.wifiName, it.password, WifiHelper.WifiCipherType.WIFICIPHER_WPA)
                LogTools.debug(TAG, "connectWifi:$wpaAdded")
                if (!wpaAdded) {
                    val wepAdded =
                        wifiHelper.addNetwork(it.wifiName, it.password, WifiHelper.WifiCipherType.WIFICIPHER_WEP)
                    LogTools.debug(TAG, "connectWifi1:$wepAdded")
                    if (!wepAdded) {
                        val openAdded =
                            wifiHelper.addNetwork(it.wifiName, it.password, WifiHelper.WifiCipherType.WIFICIPHER_NOPASS)
                        LogTools.debug(TAG, "connectWifi2:$openAdded")
                    }
                }
            }
        } catch (e: Exception) {
            LogTools.error(TAG, e)
        }

    }

}
