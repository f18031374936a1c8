/*
 * Collects the Wi-Fi name and password to hand to a device, prefilled from saved info or the
 * phone's current connection. The change icon and the submit button store their view id in
 * pendingClickId and start the Wi-Fi/location check in CheckWifiEnableFragment; wifiEnable, this
 * activity's callback for that check, then runs the action for the stored id. Submitting leads
 * either to ConnectWifiFragment for a hotspot passed in the intent or to
 * ConnectDeviceHotspotActivity. Coming back from system Wi-Fi settings re-reads the connected
 * network, and a successful BindDeviceEvent saves the typed credentials and closes the screen.
 */
package com.mitanix.iot.adddevice.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.mitanix.common.autoservice.eventbus.BindDeviceEvent
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.mvp.model.bean.SearchDeviceHot
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.mitanix.iot.adddevice.ui.fragment.CheckWifiEnableFragment
import com.mitanix.iot.adddevice.ui.fragment.ConnectWifiFragment
import com.mitanix.iot.adddevice.util.AddDeviceUtil
import com.mitanix.iot.adddevice.util.WifiHelper
import com.welbelix.baselib.activity.BaseSimpleActivity
import com.welbelix.baselib.utils.NetworkUtil
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.postDelay
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonDialog
import kotlinx.android.synthetic.main.activity_input_wifi.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

class InputWifiActivity : BaseSimpleActivity(), View.OnClickListener,
    CheckWifiEnableFragment.WifiEnableCallBack, ConnectWifiFragment.WifiConnectCallBack {
    /**
     * 如果是 nextClick 还是 ivChange ， 并且WIFI功能和位置权限都获取到了
     * 才执行相应操作（点击下一步，则连接热点； 点击更换按钮，则进入系统的更换WIFI界面）
     */
    private var pendingClickId = 0
    /**
     * 当前 WIFI 的信息
     */
    private var currentWifi: Wifi? = null
    /**
     * Shared helper used here to read the current connection and to remove a saved network by SSID
     * before joining the device hotspot.
     */
    private val wifiHelper = WifiHelper.getInstance()


    /**
     * The check's outcome comes back through wifiEnable, so pendingClickId must be set before this
     * is called for the right action to follow.
     */
    private fun checkLocationWifi() {
        CheckWifiEnableFragment.checkLocationWifi(this)
    }

    override fun wifiEnable() {
        // pendingClickId holds the view id of the button that asked for the check; each branch resets
        // it to 0 so a later permission callback does not repeat the action.
        when(pendingClickId){
            ivChange.id -> {
                //跳转到wifi更换页面
                val intent = Intent().setAction(Settings.ACTION_WIFI_SETTINGS)
                startActivityForResult(intent, FOR_WIFI_RESULT)
                pendingClickId = 0
            }

            // A SearchDeviceHot extra is only present when the three-argument launch was used.
            // With it, any saved network of that SSID is removed, and 1000 ms later
            // ConnectWifiFragment joins it with an empty password under a loading indicator.
            // Without it, the flow moves on to ConnectDeviceHotspotActivity.
            btnSubmit.id -> {

                //获取扫描到的热点信息
                val searchDeviceHot = intent.ext_getFromJsonWithClassKey(SearchDeviceHot::class.java)

                if(searchDeviceHot == null) {
                    connectDeviceHotspot()
                } else {
                    showLoading()
                    wifiHelper.removeWifiBySsid(searchDeviceHot.ssid)

                    mHandler?.postDelayed({
                        //连接wifi
                        replaceRootIdFragment(ConnectWifiFragment.newInstance(searchDeviceHot.ssid,""))
                        dismissLoading()
                    },1000L)
                }
                pendingClickId = 0
            }
        }
    }

    /**
     * Called once ConnectWifiFragment has joined the device hotspot; passes the typed credentials
     * on to binding. The !! relies on the SelectDeviceModel extra that both launch overloads put
     * into the intent.
     */
    override fun connectWifiSuccess() {

        BindDeviceActivity.launch(this, Wifi(etWifiName.text.toString(),
            etPassword.text.toString()), intent.ext_getFromJsonWithClassKey(SelectDeviceModel::class.java)!!)
    }

    override fun connectWifiFailed() {
        toast("连接设备热点失败")
    }

    override fun onClick(v: View?) {
        when (v) {
            ivChange -> {
                pendingClickId = ivChange.id
                //检查WIFI权限
                checkLocationWifi()
            }
            // Submit does nothing while currentWifi is null, for example when Wi-Fi was off at
            // start and no network has been read since. A 5 GHz network goes to the warning dialog
            // first; otherwise the typed password is stored in currentWifi and saved through
            // AddDeviceUtil before the check runs.
            btnSubmit -> {
                if(currentWifi == null) return
                if (currentWifi!!.is5G) {
                    showNoWifi5GAlertDialog()
                } else {
                    currentWifi!!.password = etPassword.text.toString()
                    AddDeviceUtil.setWifiInfo(currentWifi)
                    pendingClickId = btnSubmit.id
                    checkLocationWifi()
                }
            }
        }
    }

    /**
     * 不支持当前的 5GHz
     */
    private fun showNoWifi5GAlertDialog() {
        // Confirming opens system Wi-Fi settings under FOR_WIFI_RESULT so the user can pick
        // another network. Cancelling ("continue") submits the 5 GHz network exactly as the non-5
        // GHz path in onClick does.
        CommonDialog.Builder(this)
            .setContent(getString(R.string.wifi5g_alert))
            .setCancelText(getString(R.string.continue1))
            .setConfirmText(getString(R.string.change_wifi))
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    startActivityForResult(Intent().setAction(Settings.ACTION_WIFI_SETTINGS), FOR_WIFI_RESULT)
                }
            })
            .setOnCancelListener(object : CommonDialog.OnCancelListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    if (currentWifi == null) {
                        return
                    }
                    currentWifi!!.password = etPassword.text.toString()
                    AddDeviceUtil.setWifiInfo(currentWifi)
                    pendingClickId = btnSubmit.id
                    checkLocationWifi()
                }
            })
            .create().show()
    }

    /**
     * Wifi已连接，则通过连接设备热点页面跳转到wifi配置页
     */
    private fun connectDeviceHotspot() {
        ConnectDeviceHotspotActivity.launch(
            this, Wifi(etWifiName.text.toString(),
            etPassword.text.toString()),
            intent.ext_getFromJsonWithClassKey(SelectDeviceModel::class.java)!!
        )
    }

    override fun layoutContentId() = R.layout.activity_input_wifi
    override fun initView() {
        super.initView()
        titleBar.backgroundColor = resources.getColor(R.color.bottomColor)
        titleView.text = getString(R.string.set_wifi)
        // Only the name field is bound to the button; the password field is not.
        btnSubmit.bindEditViews(arrayListOf<EditText>(etWifiName))
        //初始化当前WIFI信息
        val wifi = AddDeviceUtil.getWifiInfo()
        if (wifi != null) {
            etWifiName.setText(wifi.wifiName)
            etPassword.setText(wifi.password)
            currentWifi = wifi
        } else {
            if(wifiHelper.isWifiEnabled()) {
                val connectionInfo = wifiHelper.connectionWifiInfo
                etWifiName.setText(connectionInfo.ssid.replace("\"",""))
                currentWifi = Wifi(etWifiName.text.toString(),etPassword.text.toString(),
                    NetworkUtil.isWifi5GHz(connectionInfo.frequency))
            }
        }
    }

    override fun initData() {

    }

    /**
     * While ConnectWifiFragment is shown, the check is skipped. Otherwise it reruns with
     * pendingClickId cleared, so wifiEnable takes neither branch and no click action repeats.
     */
    override fun onResume() {
        super.onResume()
        val currentFragment = supportFragmentManager.findFragmentById(rootView?.id?:0)
        if(currentFragment != null && currentFragment is ConnectWifiFragment) {
            return
        }
        pendingClickId = 0
        checkLocationWifi()
    }

    override fun initListener() {
        ivChange.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
    }

    /**
     * Releases the edit-text binding made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        btnSubmit.unbindEditViews()
    }

    /**
     * Delivered by EventBus on the main thread. Only a successful bind saves the typed name and
     * password, so the next visit prefills them, and closes the screen; a failed bind leaves it
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindDeviceEvent(event: BindDeviceEvent) {
        if(event.isBindSuccess) {
            AddDeviceUtil.setWifiInfo(Wifi(
                etWifiName.text.toString(),
                etPassword.text.toString()))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FOR_WIFI_RESULT) {
            //如果返回码是从跳转到系统WIFI页面来的
            //获取当前连接的wifi
            postDelay(500L) {
                getConnectWifiSsid()
            }
        }
    }

    /**
     * 获取当前连接的wifi
     */
    private fun getConnectWifiSsid() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        // WifiManager reports this SSID when no network name is available. Both fields are then
        // cleared, but currentWifi keeps its previous value.
        if ("<unknown ssid>" == connectionInfo.ssid) {
            toast(getString(R.string.no_find_wifi))
            etWifiName.setText("")
            etPassword.setText("")
        } else {
            etWifiName.setText(connectionInfo.ssid.replace("\"",""))
            val wifi = AddDeviceUtil.getWifiInfo()
            // The saved password is restored only when the newly connected SSID matches the saved
            // name. For example, saved Home/abc while connected to Office leaves the password
            // empty.
            if (wifi != null) {
                if (etWifiName.text.toString() == wifi.wifiName) {
                    etPassword.setText(wifi.password)
                } else {
                    etPassword.setText("")
                }
            } else {
                etPassword.setText("")
            }

            //存在5GHz 属于不支持的wifi
            currentWifi = Wifi(etWifiName.text.toString(),
                etPassword.text.toString(),
                NetworkUtil.isWifi5GHz(connectionInfo.frequency))
        }
    }

    companion object {
        /**
         * Request code for the system Wi-Fi settings screen; onActivityResult reacts only to this
         * code.
         */
        const val FOR_WIFI_RESULT = 11
        const val FOR_GPS_RESULT = 13
        const val RC_LOCATION = 108

        fun launch(activity: Activity,model: SelectDeviceModel) {
            activity.startActivity(Intent(activity, InputWifiActivity::class.java)
                .ext_putJsonExtra(model))
        }


        /**
         * The extra SearchDeviceHot makes wifiEnable join that hotspot inside this activity
         * instead of launching ConnectDeviceHotspotActivity.
         */
        fun launch(activity: Activity,model: SelectDeviceModel,hot : SearchDeviceHot) {
            activity.startActivity(Intent(activity, InputWifiActivity::class.java)
                .ext_putJsonExtra(model).ext_putJsonExtra(hot))
        }


    }
}
