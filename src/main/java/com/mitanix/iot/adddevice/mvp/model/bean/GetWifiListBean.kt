/*
 * Wraps Wi-Fi scan results in a bean shaped like the network responses. Send.apply turns each
 * WifiHelper scan result into a Wifi entry and returns a new bean whose result holds them, so an
 * empty scan gives an empty list.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.iot.adddevice.util.WifiHelper
import com.welbelix.baselib.bean.BaseBean

class GetWifiListBean : BaseBean<GetWifiListBean.Result>() {

    data class Result(
            val data: ArrayList<Wifi>
            )

    data class Send(val id: String ="") : BaseSend() {
        /** Builds the result locally from the current Wi-Fi scan instead of a network call. */
        override fun apply(): BaseBean<*> {
            val wifiList = WifiHelper.getInstance().getScanResults()
            val wifis = ArrayList <Wifi>()
            for (result in wifiList){
                // Only the SSID is copied, and the second Wifi field stays empty.
                wifis.add(Wifi(result.SSID,""))
            }
            return GetWifiListBean().apply {
                this.result = Result(wifis)
            }
        }

    }

}
