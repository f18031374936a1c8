/*
 * Walks a device through Wi-Fi setup and binding, advancing an on-screen percentage at each stage.
 * After a 3-second wait it opens a socket to the device and sends the Wi-Fi name and password as
 * JSON. On a code-0 reply it keeps the device uid, sends an acknowledgement, posts a
 * DisconnectWifiEvent and hands over to ConnectWifiFragment. When that fragment reports the phone
 * is back on Wi-Fi, the bind state is polled until the server confirms, and then SetDeviceActivity
 * opens. Any failure stops the progress and shows BottomConnectErrorPopup, and closing that popup
 * posts a failed BindDeviceEvent and finishes.
 */
package com.mitanix.iot.adddevice.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.mitanix.common.autoservice.eventbus.BindDeviceEvent
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.eventbus.DisconnectWifiEvent
import com.mitanix.iot.adddevice.mvp.model.bean.BindState
import com.mitanix.iot.adddevice.mvp.model.bean.ConfigWifiRespInfo
import com.mitanix.iot.adddevice.mvp.model.bean.DeviceInfo
import com.mitanix.iot.adddevice.mvp.model.bean.GetBindStateBean
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.mitanix.iot.adddevice.mvp.model.bean.WifiInfo
import com.mitanix.iot.adddevice.mvp.presenter.BindDevicePresenter
import com.mitanix.iot.adddevice.ui.fragment.ConnectWifiFragment
import com.mitanix.iot.adddevice.ui.popup.BottomConnectErrorPopup
import com.welbelix.baselib.ISocketService
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.fragment.SocketConnFragment
import com.welbelix.baselib.interface_.SocketServiceCallback
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast

import kotlinx.android.synthetic.main.activity_bind_device.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class BindDeviceActivity : BaseCustomActivity<BindDevicePresenter>(), SocketServiceCallback,
    ConnectWifiFragment.WifiConnectCallBack {

    companion object {
        /**
         * Upper bound on bind-state polls: 20 calls with a 3000 ms delay each give about a minute
         * before the error popup appears.
         */
        const val MAX_COUNT = 20
        /**
         * Both extras are stored as JSON. The Wifi extra is read back by class in
         * onSocketConnectSuccess with !!, so starting this screen without it throws there.
         */
        fun launch(context: Context, wifi: Wifi, model: SelectDeviceModel) {
            context.startActivity(
                Intent(context, BindDeviceActivity::class.java).ext_putJsonExtra(wifi)
                    .ext_putJsonExtra(model)
            )
        }
    }

    /**
     * Counts consecutive socket connect failures; it is reset to 0 on success and again after the
     * third failure.
     */
    private var failedCount = 0

    /**
     * Device uid taken from the device's code-0 reply and sent with each bind-state query; it
     * stays empty until that reply arrives.
     */
    private var did = ""

    var progressValue = 0
    /**
     * Stop points for progressRunnable, indexed by stage: 0 after the Wi-Fi data is sent, 1 after
     * the device reply, 2 after the acknowledgement, and 3 after the Wi-Fi reconnect.
     */
    val progressList = arrayListOf(10, 20, 30, 80)

    /**
     * Adds one to the counter every 300 ms and pauses when it lands on a progressList value.
     * Because each tick increments before checking, a milestone is only a starting point:
     * changeProgress(10) runs 11, 12 and so on up to 20, then pauses until the next stage. After
     * changeProgress(80) there is no higher stop value, so it keeps ticking while the display
     * stays capped at 99%.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {

            progressValue++
            tvProgress.setText(if (progressValue > 99) "99%" else "${progressValue}%")
            progressList.forEach {
                if (it == progressValue) {
                    mHandler?.removeCallbacks(this)
                    return
                }
            }
            mHandler?.postDelayed(this, 300)
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_bind_device
    }

    /**
     * 显示连接错误popup
     */
    fun showConnectErrorPopup() {
        // Removing the callback freezes the shown percentage at whatever value the counter had
        // reached.
        mHandler?.removeCallbacks(progressRunnable)
        tvProgress.setText(if (progressValue > 99) "99%" else "${progressValue}%")
        tvConnectShow.text = getString(R.string.bind_failed)
        // Clicking the popup's button and dismissing the popup both lead to showBindFailed, so the
        // screen closes with a failure event either way.
        BottomConnectErrorPopup().apply {
            onClickListener = object : BottomConnectErrorPopup.OnClickListener {
                override fun onClick() {
                    showBindFailed()
                }
            }
            setOnPopupDismissListener(object : BaseBottomPopup.OnPopupDismissListener {
                override fun onPopupDismiss(bundle: Bundle?) {
                    showBindFailed()
                }
            })
        }.show(supportFragmentManager, "connect_error")
    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.connect_device)
        // Waits 3 seconds before opening the socket. Meanwhile the runnable posted below climbs
        // from 0 and pauses at its first stop, 10.
        mPresenter.launch {
            delay(3000)
            connectDevice()
        }
        mHandler?.postDelayed(progressRunnable, 300)
        // In publish builds the tvMessage debug log is hidden, although the handlers still append
        // text to it.
        if (AppGlobalManager.getInstance().isPublish) {
            tvMessage.visibility = View.GONE
        }
    }

    private fun connectDevice() {
        // Fixed address and port on the device's side. The fragment reports back through the
        // SocketServiceCallback methods of this activity.
        replaceRootIdFragment(SocketConnFragment.newInstance("192.168.9.1", 8686))
    }

    override fun getPresenter(): BindDevicePresenter {
        return BindDevicePresenter()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onHeartBreak(heatBreak: String) {
        super.onHeartBreak(heatBreak)
    }

    /**
     * Removing the pending runnable first keeps a single chain of posts running; the counter then
     * restarts from the given value.
     */
    fun changeProgress(progress: Int) {
        mHandler?.removeCallbacks(progressRunnable)
        progressValue = progress
        mHandler?.postDelayed(progressRunnable, 300)
    }

    override fun onSocketConnectSuccess(iSocketService: ISocketService?) {
        failedCount = 0
        val wifi = intent.ext_getFromJsonWithClassKey(Wifi::class.java)!!
        mPresenter.launch {
            val result = withContext(Dispatchers.IO) {
                // A null service counts as a failed send.
                iSocketService?.sendMessage(AppBusManager.toJson(WifiInfo(wifi.wifiName, wifi.password))) ?: false
            }
            if (result) {
                changeProgress(progressList[0])
                tvMessage.setText("发送wifi数据成功:${AppBusManager.toJson(WifiInfo(wifi.wifiName, wifi.password))}")
            } else {
                tvMessage.setText("发送wifi数据失败:${AppBusManager.toJson(WifiInfo(wifi.wifiName, wifi.password))}")
                showConnectErrorPopup()
            }
        }
    }

    override fun onSocketConnectFailed(iSocketService: ISocketService?) {
        failedCount++
        if (failedCount < 3) {
            tvMessage.setText("${tvMessage.text}\n第${failedCount}次 ${resources.getString(R.string.device_connect_failed)}")
            mPresenter.launch {
                delay(2000)
                iSocketService?.retryConnect()
            }
        } else {
            tvMessage.setText("${tvMessage.text}\n第${failedCount}次 ${resources.getString(R.string.device_connect_failed)}")
            showConnectErrorPopup()
            failedCount = 0
        }
    }

    override fun onReceiveMessage(message: String, iSocketService: ISocketService?) {
        LogTools.debug("onReceiveMessage", "receive data:$message")
        Log.d("onReceiveMessage", "receive data1:$message")
        tvMessage.setText("${tvMessage.text}\n接收数据:${message}")
        try {
            // A reply that cannot be parsed throws into the catch below; a null result or a
            // non-zero code is treated as a device-side failure.
            val result = AppBusManager.fromJson(message, DeviceInfo::class.java)
            if (result != null && result.code == 0) {
                tvMessage.setText("${tvMessage.text}\n设备配网成功")
                did = result.device_uid
                changeProgress(progressList[1])
                mPresenter.launch {
                    val response = AppBusManager.toJson(ConfigWifiRespInfo())
                    val isSuccess = withContext(Dispatchers.IO) {
                        iSocketService?.sendMessage(response) ?: false
                    }
                    if (isSuccess) {
                        tvMessage.setText("${tvMessage.text}\n发送回复数据成功:${response}")
                        //发送成功后等待2s
                        delay(2000)
                        changeProgress(progressList[2])
                        // The event carries an empty Wifi name. Two seconds later
                        // ConnectWifiFragment takes over and reports through connectWifiSuccess or
                        // connectWifiFailed.
                        EventBus.getDefault().post(DisconnectWifiEvent().apply { wifiName = "" })
                        delay(2000)
                        replaceRootIdFragment(ConnectWifiFragment.newInstance("", ""))
                    } else {
                        tvMessage.setText("${tvMessage.text}\n发送回复数据失败:${response}")
                        showConnectErrorPopup()
                    }
                }
            } else {
                tvMessage.setText("${tvMessage.text}\n设备配网失败:${result?.code}")
                showConnectErrorPopup()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogTools.error(TAG, e)
            tvMessage.setText("${tvMessage.text}\n${e.message} 设备返回信息异常")
            showConnectErrorPopup()
        }
    }

    private fun getBindState() {
        mPresenter.launch {
            // Each request is delayed 3000 ms. Success returns from the coroutine, and code 2018
            // breaks out after toasting the server message. Any other failure moves on to the next
            // attempt, and only the last attempt shows the popup.
            for (i in 1..MAX_COUNT) {
                val response = mPresenter.noLoadingCall(
                    GetBindStateBean.Send(did).isShowErrorToast(false).delayMills(3000)
                )
                if (mPresenter.checkResult(response)) {
                    tvMessage.setText("${tvMessage.text}\n设备绑定成功")
                    // The next screen is started before finish, and the success event is posted
                    // after it.
                    SetDeviceActivity.launch(this@BindDeviceActivity, response?.result as BindState)
                    progressValue = 100
                    tvProgress.setText("${progressValue}%")
                    finish()
                    EventBus.getDefault().post(BindDeviceEvent().apply { result = AppGlobalConst.BIND_DEVICE_SUCCESS })
                    return@launch
                } else {
                    if (response?.code == 2018) {
                        toast(this@BindDeviceActivity, response.message ?: "")
                        showConnectErrorPopup()
                        break
                    } else if (i == MAX_COUNT) {
                        showConnectErrorPopup()
                    }
                }
            }
        }
    }

    private fun showBindFailed() {
        tvMessage.setText("${tvMessage.text}\n设备绑定失败")
        EventBus.getDefault().post(BindDeviceEvent().apply { result = AppGlobalConst.BIND_DEVICE_FAIlED })
        finish()
    }

    override fun connectWifiSuccess() {
        tvMessage.setText("${tvMessage.text}\n切换wifi成功")
        // 80 is the last stop value, so the bar keeps creeping toward 99% while getBindState
        // polls.
        changeProgress(progressList[3])
        tvConnectShow.text = getString(R.string.device_doing_register)
        clTop2.visibility = View.VISIBLE
        clTop1.visibility = View.GONE
        getBindState()
    }

    override fun connectWifiFailed() {
        tvMessage.setText("${tvMessage.text}\n切换wifi失败")
        showConnectErrorPopup()
    }

    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Network errors only show a toast; any other error code switches the status view back to
        // its content.
        when (errorCode) {
            ErrorStatus.NETWORK_ERROR -> {
                toast(this, getString(R.string.check_your_network))
            }
            else -> {
                getMultipleStatusView().showContent()
            }
        }
    }
}
