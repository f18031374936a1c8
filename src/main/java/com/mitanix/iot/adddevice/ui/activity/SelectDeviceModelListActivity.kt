/*
 * Lets the user pick a device to add, either from a two-column grid of products fetched by the
 * presenter or from a list of device Wi-Fi hotspots found by repeated scans. The scan loop starts
 * in wifiEnable: a scan request's results broadcast posts scanWifiRunnable after 4 seconds, and
 * the runnable shows matching hotspots and then stops, shows an error popup or requests another
 * scan. scanCount and scanSuccess are shared by the loop and reset whenever it stops. onPause
 * cancels the pending runnable and onResume re-runs the location/Wi-Fi check, and a successful
 * bind event closes the screen.
 */
package com.mitanix.iot.adddevice.ui.activity

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.mitanix.common.autoservice.eventbus.BindDeviceEvent
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.mvp.model.bean.GetProductListBean
import com.mitanix.iot.adddevice.mvp.model.bean.SearchDeviceHot
import com.mitanix.iot.adddevice.mvp.presenter.SelectDeviceModelListPresenter
import com.mitanix.iot.adddevice.ui.adpater.SearchDeviceHotAdapter
import com.mitanix.iot.adddevice.ui.adpater.SelectDeviceModelListAdapter
import com.mitanix.iot.adddevice.ui.fragment.CheckWifiEnableFragment
import com.mitanix.iot.adddevice.ui.popup.BottomSearchErrorPopup
import com.mitanix.iot.adddevice.util.AddDeviceConst
import com.mitanix.iot.adddevice.util.AddDeviceUtil
import com.mitanix.iot.adddevice.util.WifiHelper
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.LogTools

import kotlinx.android.synthetic.main.activity_select_device_model.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectDeviceModelListActivity : BaseCustomActivity<SelectDeviceModelListPresenter>(),
    CheckWifiEnableFragment.WifiEnableCallBack, View.OnClickListener {

    companion object {
        const val TAG = "SelectDeviceList"

        const val MAX_SEARCH_COUNT = 5

        fun launch(context: Context) {
            context.startActivity(Intent(context, SelectDeviceModelListActivity::class.java))
        }
    }

    private var scanCount = 0 //搜索wifi执行次数（每4秒一次）
    private var scanSuccess = 0 //搜索wifi结果是true的次数(scanWifi的调用次数超过限定次数，scanWifi会返回false)


    override fun getPresenter(): SelectDeviceModelListPresenter {
        return SelectDeviceModelListPresenter()
    }

    private fun checkLocationWifi() {
        CheckWifiEnableFragment.checkLocationWifi(this)
    }

    /**
     * Registers the scan-results receiver here, paired with unregisterReceiver in onDestroy. The
     * hotspot list starts with an empty adapter so that scanWifiRunnable can cast it and call
     * setData.
     */
    override fun initData() {
        rvDevices.layoutManager = LinearLayoutManager(this)
        rvDevices.adapter = SearchDeviceHotAdapter(this, arrayListOf())
        (rvDevices.adapter as SearchDeviceHotAdapter).onItemClickListener = object :
            SearchDeviceHotAdapter.OnItemClickListener {
            override fun onClick(item: SearchDeviceHot) {
                // A found hotspot is always configured as this fixed device model
                InputWifiActivity.launch(
                    this@SelectDeviceModelListActivity,
                    SelectDeviceModel(AddDeviceConst.DEVICE_MODEL1, AddDeviceConst.DEVICE_MODEL1_NAME, AddDeviceConst.FACTORY_HX),
                    item
                )
            }
        }
        lottieAnimationView.playAnimation()
        registerReceiver(wifiReceiver, IntentFilter().apply {
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        })

        // The product request runs in the presenter's coroutine. The grid is filled only when
        // checkResult accepts the response.
        mPresenter.launch {
            val getProductListBean = mPresenter.loadingCall(
                GetProductListBean.Send()
            ) as GetProductListBean?

            if (mPresenter.checkResult(getProductListBean)) {
                val result = arrayListOf<SelectDeviceModel>()
                // If the result or its product list is null, setProductListData is never called
                // and the grid stays empty. An empty list still installs an empty grid.
                getProductListBean?.result?.products?.let { products ->
                    products.forEach {
                        // The third field is left empty here, unlike hotspot items, which get
                        // AddDeviceConst.FACTORY_HX.
                        result.add(
                            SelectDeviceModel(
                                it.code,
                                it.name,
                                "",
                                it.icon_url
                            )
                        )
                    }
                    setProductListData(result)
                }
            }
        }
    }

    /**
     * Replaces any previous layout manager and adapter, so calling it again shows only the newest
     * list.
     */
    private fun setProductListData(result: ArrayList<SelectDeviceModel>) {
        rvList.layoutManager = GridLayoutManager(this, 2)
        rvList.adapter = SelectDeviceModelListAdapter(this, result)
        (rvList.adapter as SelectDeviceModelListAdapter).onItemClickListener = object :
            SelectDeviceModelListAdapter.OnItemClickListener {
            override fun onClick(item: SelectDeviceModel) {
                GuidePowerOnActivity.launch(item)
            }
        }
    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.select_device)
        // Spins rlScan through one full turn every 2000 ms, repeated 100000 times, until onPause
        // calls end().
        rotationAnimator = ObjectAnimator.ofFloat(rlScan, "rotation", 0f, 360f)
        rotationAnimator.duration = 2000
        rotationAnimator.interpolator = LinearInterpolator()
        rotationAnimator.repeatCount = 100000
    }

    /**
     * Must be assigned in initView before wifiEnable or onPause touch it, or the lateinit access
     * throws.
     */
    lateinit var rotationAnimator: ObjectAnimator
    /**
     * Invoked through WifiEnableCallBack. Starts the spinner and the first scan, whose results
     * broadcast drives the rest of the loop.
     */
    override fun wifiEnable() {
        rotationAnimator.start()
        startScanWifi()
    }

    /**
     * Only a scan that WifiHelper reports as started raises scanSuccess. A refused scan is still
     * followed by a runnable run if a results broadcast arrives.
     */
    private fun startScanWifi() {
        val startScan = WifiHelper.getInstance().startScan()
        if (startScan) {
            scanSuccess++ //可以成功搜索wifi热点的次数
        }
        LogTools.debug("wifiReceiver", "startScan result:${startScan}  $scanSuccess")
    }

    private val wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        /**
         * 接收返回的结果
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            LogTools.debug("wifiReceiver", "action:${intent?.action}")

            if (intent?.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                // Each results broadcast schedules one runnable run 4000 ms later. If mHandler is
                // null, the safe call posts nothing and the loop stalls.
                mHandler?.postDelayed(scanWifiRunnable, 4000)
            }
        }
    }

    // Shows the device hotspots from the latest scan and rescans until one is found or the limit is reached
    private val scanWifiRunnable = object : Runnable {
        override fun run() {
            // Reads whatever results WifiHelper holds now, which may be from an older scan if the
            // last startScan was refused.
            val scanResults = WifiHelper.getInstance().scanResults
            val hotDevices = arrayListOf<SearchDeviceHot>()
            val allDevices = arrayListOf<String>()
            scanResults.forEach {
                if (AddDeviceUtil.isDeviceWifiHot(it.SSID)) {
                    hotDevices.add(SearchDeviceHot(it.SSID, it.BSSID))
                }
                allDevices.add(it.SSID)
            }
            LogTools.toJson(TAG + "_scanResults", allDevices)
            if (hotDevices.isNotEmpty()) {
                tvScanEmpty.visibility = View.GONE
            } else {
                // scanCount is tested before it is incremented, so with no hotspots the empty
                // label first appears on the fourth run (scanCount 3).
                if (scanCount > 2) {
                    tvScanEmpty.visibility = View.VISIBLE
                }
            }
            (rvDevices.adapter as SearchDeviceHotAdapter).setData(hotDevices)

            scanCount++
            if (hotDevices.isEmpty() && scanCount > 30) {
                showSearchErrorPopup()
            } else if (scanSuccess > 0 && hotDevices.isNotEmpty()) {
                mHandler?.removeCallbacks(this)
                scanCount = 0
                scanSuccess = 0
            } else {
                // Requests a new scan. Its results broadcast posts the next run.
                startScanWifi()
            }
        }
    }

    private fun showSearchErrorPopup() {
        // The popup can be requested both from the loop and from tvScanEmpty, so an already-added
        // one is not shown twice.
        val errorPopup = supportFragmentManager.findFragmentByTag("search_error")
        if (errorPopup != null && errorPopup.isAdded) {
            return
        }
        // Cancels any pending run and clears both counters so the next scan cycle counts from
        // zero.
        mHandler?.removeCallbacks(scanWifiRunnable)

        scanCount = 0
        scanSuccess = 0
        val bottomErrorPopup = BottomSearchErrorPopup()
        bottomErrorPopup.onClickListener = object : BottomSearchErrorPopup.OnClickListener {
            override fun onClick() {
                bottomErrorPopup.dismiss()
                // Re-running the location/Wi-Fi check is the way the user restarts scanning after
                // an error.
                checkLocationWifi()
            }

        }
        bottomErrorPopup.show(supportFragmentManager, "search_error")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so scanning restarts after onPause stopped it.
        checkLocationWifi()
    }

    override fun onPause() {
        super.onPause()
        mHandler?.removeCallbacks(scanWifiRunnable)
        rotationAnimator.end()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiReceiver)
    }


    override fun layoutContentId() = R.layout.activity_select_device_model

    override fun initListener() {
        tvScanEmpty.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            tvScanEmpty -> {
                showSearchErrorPopup()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindDeviceEvent(bindDeviceEvent: BindDeviceEvent) {
        // Only a successful bind closes this screen. A failed one leaves the user here to retry.
        if (bindDeviceEvent.isBindSuccess) {
            finish()
        }
    }
}
