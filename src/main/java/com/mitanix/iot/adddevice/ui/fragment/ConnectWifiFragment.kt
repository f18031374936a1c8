/*
 * A fragment with an empty layout that joins a Wi-Fi network, reports the result to its host
 * activity through WifiConnectCallBack, and then removes itself with finishSelf. When a network
 * name is given, Android Q and later hand it to WifiHelper.changeWifi along with a
 * NetworkCallback. Older versions add the network at once, using the cipher from the arguments or
 * trying WPA, then WEP, then no password. When no name is given, it polls the connected SSID on
 * the activity's mHandler until the phone leaves the device hotspot, and falls back once the check
 * count passes 20. onDestroy stops the polling, unregisters the callback and clears the process
 * network binding.
 */
package com.mitanix.iot.adddevice.ui.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle

import com.mitanix.iot.R
import com.mitanix.iot.adddevice.eventbus.DisconnectWifiEvent
import com.mitanix.iot.adddevice.util.AddDeviceUtil
import com.mitanix.iot.adddevice.util.WifiHelper
import com.welbelix.baselib.activity.BaseActivity
import com.welbelix.baselib.fragment.BaseSimpleFragment
import com.welbelix.baselib.utils.LogTools

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConnectWifiFragment : BaseSimpleFragment() {
    companion object {
        const val TAG = "ConnectWifiFragment"
        const val WIFI_NAME = "wifi_name"
        const val WIFI_PASSWORD = "wifi_password"
        const val WIFI_TYPE = "wifi_type"
        const val TYPE_NOPASSWORD = "nopassword"
        const val TYPE_WEP = "wep"
        const val TYPE_WPA = "wpa"
        /**
         * type defaults to TYPE_NOPASSWORD. Any other string than the three type constants makes
         * getWifiCipherWay return null, so the pre-Q path then tries every cipher in turn.
         */
        fun newInstance(wifiName: String, wifiPassword: String, type: String = TYPE_NOPASSWORD): ConnectWifiFragment {
            return ConnectWifiFragment().apply {
                arguments = Bundle().apply {
                    putString(WIFI_NAME, wifiName)
                    putString(WIFI_PASSWORD, wifiPassword)
                    putString(WIFI_TYPE, type)
                }
            }
        }
    }

    /**
     * Set in initData only when the host activity implements WifiConnectCallBack. Otherwise the
     * outcomes are only logged.
     */
    var wifiConnectCallBack: WifiConnectCallBack? = null
    /**
     * Counts runs of wifiChangeRunnable and is never reset, so the fallback fires on the 21st run.
     */
    private var checkCount = 0
    /**
     * Kept so onDestroy can unregister it. It is replaced each time createNetworkCallback runs,
     * from initData or from the polling fallback.
     */
    var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val wifiHelper: WifiHelper = WifiHelper.getInstance()
    private fun createNetworkCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {

            // wifi连接成功
            override fun onAvailable(network: Network) {
                // Unlike onUnavailable, this does not call finishSelf. The fragment stays alive,
                // and the process stays bound to this network until onDestroy passes null to
                // bindProcessToNetwork.
                super.onAvailable(network)
                LogTools.debug(TAG, " onAvailable")
                LogTools.debug(TAG, " onAvailable wifiConnectCallBack:$wifiConnectCallBack")
                // 切换到 wifi 热点，设置默认网络
                val manager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Binding the process makes this app's sockets use the requested network
                    // instead of the system default.
                    val bound = manager.bindProcessToNetwork(network)
                    LogTools.debug(TAG, "bindProcessToNetwork:$bound")
                }
                wifiConnectCallBack?.connectWifiSuccess()
            }

            // wifi连接失败
            override fun onUnavailable() {
                super.onUnavailable()
                LogTools.debug(TAG, " onUnavailable")
                wifiConnectCallBack?.connectWifiFailed()
                LogTools.debug(TAG, " onUnavailable wifiConnectCallBack:$wifiConnectCallBack")
                finishSelf()
            }
        }
    }


    override fun layoutContentId(): Int {
        return R.layout.fragment_empty
    }

    override fun initListener() {

    }

    private fun getWifiCipherWay(): WifiHelper.WifiCipherType? {
        // A missing argument returns null through let. An unmatched value skips every branch of
        // the when and leaves wifiCipher null.
        val cipherWay = requireArguments().getString(WIFI_TYPE)
        var wifiCipher: WifiHelper.WifiCipherType? = null
        return cipherWay?.let {
            when (cipherWay) {
                TYPE_NOPASSWORD -> wifiCipher = WifiHelper.WifiCipherType.WIFICIPHER_NOPASS
                TYPE_WEP -> wifiCipher = WifiHelper.WifiCipherType.WIFICIPHER_WEP
                TYPE_WPA -> wifiCipher = WifiHelper.WifiCipherType.WIFICIPHER_WPA
            }
            wifiCipher
        }
    }

    override fun initData() {
        if (requireActivity() is WifiConnectCallBack) {
            wifiConnectCallBack = requireActivity() as WifiConnectCallBack
        }
        val wifiName = requireArguments().getString(WIFI_NAME).orEmpty()
        val wifiPwd = requireArguments().getString(WIFI_PASSWORD).orEmpty()

        // No network given: wait for the user to switch networks and poll the current SSID
        if (wifiName.isEmpty()) {
            // On Q and later the first SSID check runs after 2000 ms. No connection attempt is
            // made here; the attempt is left to the fallback in wifiChangeRunnable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                (requireActivity() as BaseActivity<*>).mHandler?.postDelayed(wifiChangeRunnable, 2000)
            } else {
                val wifiInfo = AddDeviceUtil.getWifiInfo()
                val wifiName = wifiInfo?.wifiName.orEmpty()
                val pwd = wifiInfo?.password.orEmpty()
                // The result of this attempt is ignored. Success is judged only by the SSID
                // polling started on the next line.
                connectWifi(wifiName, pwd)
                (requireActivity() as BaseActivity<*>).mHandler?.postDelayed(wifiChangeRunnable, 2000)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                networkCallback = createNetworkCallback()
                // Returns at once. Success or failure arrives later through onAvailable or
                // onUnavailable of this callback.
                connectWifi(wifiName, wifiPwd, networkCallback!!)
            } else {
                // A null cipher falls through to the overload that tries all three cipher types.
                val connected = connectWifi(wifiName, wifiPwd, getWifiCipherWay())
                if (connected) {
                    wifiConnectCallBack?.connectWifiSuccess()
                    finishSelf()
                } else {
                    wifiConnectCallBack?.connectWifiFailed()
                    finishSelf()
                }
            }
        }

    }

    /**
     * Stops at the first addNetwork that returns true. For example, WPA false, then WEP true gives
     * true without trying NOPASS. An exception thrown by any attempt skips the rest and yields
     * false.
     */
    private fun connectWifi(wifiName: String, pwd: String): Boolean {
        return try {
            var added = wifiHelper.addNetwork(wifiName, pwd, WifiHelper.WifiCipherType.WIFICIPHER_WPA)
            LogTools.debug(TAG, "connectWifi:$added")
            if (!added) {
                added = wifiHelper.addNetwork(wifiName, pwd, WifiHelper.WifiCipherType.WIFICIPHER_WEP)
                LogTools.debug(TAG, "connectWifi1:$added")
                if (!added) {
                    added = wifiHelper.addNetwork(wifiName, pwd, WifiHelper.WifiCipherType.WIFICIPHER_NOPASS)
                    LogTools.debug(TAG, "connectWifi2:$added")
                }
            }
            added
        } catch (exception: Exception) {
            LogTools.error(TAG, exception)
            false
        }

    }

    /**
     * A non-null cipher gets exactly one addNetwork attempt.
     */
    private fun connectWifi(wifiName: String, pwd: String, cipher: WifiHelper.WifiCipherType?): Boolean =
            cipher?.run {
                wifiHelper.addNetwork(wifiName, pwd, this)
            } ?: connectWifi(wifiName, pwd)

    /**
     * The boolean from changeWifi is only logged. A thrown exception is the only synchronous
     * failure and reports connectWifiFailed before finishing.
     */
    fun connectWifi(wifiName: String, pwd: String, networkCallback: ConnectivityManager.NetworkCallback) {
        try {
            val requested = wifiHelper.changeWifi(wifiName, pwd, networkCallback)
            LogTools.debug(TAG, "changeWifi:$requested")
        } catch (exception: Exception) {
            LogTools.error(TAG, exception)
            wifiConnectCallBack?.connectWifiFailed()
            finishSelf()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        (requireActivity() as BaseActivity<*>).mHandler?.removeCallbacks(wifiChangeRunnable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            networkCallback?.run {
                wifiHelper.unregisterNetworkCallback(this)
            }
        }
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passing null undoes the bind made in onAvailable, so the process returns to the
            // default network.
            manager.bindProcessToNetwork(null)
        }
    }

    // Checks the current SSID once a second; after 20 checks falls back to connecting directly or fails
    private val wifiChangeRunnable: Runnable = object : Runnable {
        override fun run() {
            // getConnectWifiSsid may already report success and call finishSelf during this run.
            getConnectWifiSsid()
            checkCount++
            if (checkCount > 20) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the fallback requests the saved network from
                    // AddDeviceUtil.getWifiInfo through a fresh callback. The return below stops
                    // further reposts.
                    networkCallback = createNetworkCallback()
                    val wifiInfo = AddDeviceUtil.getWifiInfo()
                    val wifiName = wifiInfo?.wifiName.orEmpty()
                    val pwd = wifiInfo?.password.orEmpty()
                    connectWifi(wifiName, pwd, networkCallback!!)
                } else {
                    wifiConnectCallBack?.connectWifiFailed()
                    finishSelf()
                }
                return
            }
            (requireActivity() as BaseActivity<*>).mHandler?.postDelayed(this, 1000)
        }
    }

    /**
     * One poll step. An SSID judged unknown by AddDeviceUtil.isUnknownWifi, or one that is a
     * device hotspot, means keep waiting. Any other SSID counts as the user having switched
     * networks, so success is reported and the fragment finishes.
     */
    private fun getConnectWifiSsid() {
        val wifiInfo = AddDeviceUtil.getWifiInfo()
        LogTools.debug(TAG, wifiInfo)
        val wifiManager = requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        var wifiSsid = connectionInfo.ssid
        if (AddDeviceUtil.isUnknownWifi(wifiSsid)) {
            LogTools.debug(TAG, "getConnectWifiSsid unknown ssid:$checkCount")
        } else {
            wifiSsid = connectionInfo.ssid
            if (AddDeviceUtil.isDeviceWifiHot(wifiSsid)) {
                LogTools.debug(TAG, "getConnectWifiSsid ssid Devide Hot:$checkCount")
            } else {
                LogTools.debug(TAG, "getConnectWifiSsid ssid change:$checkCount")
                wifiConnectCallBack?.connectWifiSuccess()
                finishSelf()
            }
        }
    }



    /**
     * Implemented by the host activity. Each call is followed by finishSelf in this fragment,
     * except connectWifiSuccess from onAvailable.
     */
    interface WifiConnectCallBack {
        fun connectWifiFailed()
        fun connectWifiSuccess()
    }

    /**
     * EventBus delivers this on the main thread. Any DisconnectWifiEvent finishes the fragment
     * without calling either callback method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisconnectWifiEvent(event: DisconnectWifiEvent) {
        finishSelf()
    }

}
