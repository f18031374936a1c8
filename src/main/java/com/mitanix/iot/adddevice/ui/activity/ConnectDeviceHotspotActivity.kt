/*
 * Screen that sends the user to the system Wi-Fi settings to join the device's hotspot, then
 * checks where they ended up. Tapping submit opens settings for a result; on return, after 500 ms,
 * the current SSID is read and, if it is a device hotspot, BindDeviceActivity is launched with the
 * Wifi and SelectDeviceModel extras that launch stored as JSON. When the language code is "cn",
 * the description text gets a coloured span. A successful BindDeviceEvent closes the screen.
 */
package com.mitanix.iot.adddevice.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.mitanix.common.autoservice.eventbus.BindDeviceEvent
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.mitanix.iot.adddevice.util.AddDeviceUtil
import com.welbelix.baselib.activity.BaseSimpleActivity
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.postDelay
import com.welbelix.baselib.utils.toast

import kotlinx.android.synthetic.main.activity_connect_device_hotspot.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

/**
 * description ：连接设备热点
 */
class ConnectDeviceHotspotActivity : BaseSimpleActivity(), View.OnClickListener {


    companion object {
        const val FOR_AP_RESULT = 12
        /**
         * Both objects are stored as JSON extras keyed by class, and getApConnectWifiSsid reads
         * them back with !!, so both must be supplied.
         */
        fun launch(activity: Activity, wifi: Wifi, model: SelectDeviceModel) {
            activity.startActivity(
                Intent(activity, ConnectDeviceHotspotActivity::class.java)
                    .ext_putJsonExtra(wifi)
                    .ext_putJsonExtra(model)
            )
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            btnSubmit -> {
                // The request code is what onActivityResult matches; the result code is never
                // checked, so any return from settings triggers the SSID check.
                startActivityForResult(Intent().setAction(Settings.ACTION_WIFI_SETTINGS), FOR_AP_RESULT)
            }
        }
    }

    override fun initView() {
        super.initView()
        titleBar.backgroundColor = resources.getColor(R.color.bottomColor)
        titleView.text = getString(R.string.connect_device_hotspot)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_connect_device_hotspot
    }

    override fun initData() {
        if (AppGlobalManager.getInstance().languageCode == "cn")
            setSpan(this, tv_describe_3)
    }

    override fun initListener() {
        btnSubmit.setOnClickListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindDeviceEvent(event: BindDeviceEvent) {
        if (event.isBindSuccess) finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            FOR_AP_RESULT -> {
                postDelay(500L) {
                    getApConnectWifiSsid()
                }
            }
        }
    }

    private fun getApConnectWifiSsid() {
        val mConnectInfo =
            (this.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
        // An unknown SSID ends here with no message; only a known SSID is tested against the
        // device hotspot check, leading either to binding or to a toast.
        if (!AddDeviceUtil.isUnknownWifi(mConnectInfo.ssid)) {
            if (AddDeviceUtil.isDeviceWifiHot(mConnectInfo.ssid)) {
                BindDeviceActivity.launch(
                    this,
                    intent.ext_getFromJsonWithClassKey(Wifi::class.java)!!,
                    intent.ext_getFromJsonWithClassKey(SelectDeviceModel::class.java)!!
                )
            } else {
                toast(getString(R.string.no_find_wifi_hotpoint))
            }
        }
    }

    /**
     * description 设置特定字体颜色
     *
     */
    fun setSpan(context: Context, mTextView: TextView) {
        // Allows up to 50 lines so the resource text plus the appended sentence is not cut short.
        mTextView.maxLines = 50
        val staGuide =
            context.getString(R.string.third_guide_connect_device_hotspot_new) + "\n*本地网络权限*未开启时，会导致设备入网失败。"

        // Records every asterisk position in the full text, resource part included; only the first
        // two are used as the span bounds, so at least two must exist or starIndexes[1] throws.
        val starIndexes = ArrayList<Int>()
        for ((index, data) in staGuide.toCharArray().withIndex()) {
            if (data == '*') {
                starIndexes.add(index)
            }
        }
        // Each asterisk becomes one space, so length and indexes match staGuide and the recorded
        // positions stay valid; with asterisks at 40 and 47 the span covers 41 to 46, leaving the
        // two spaces unstyled.
        val stringBuilder = SpannableStringBuilder(staGuide.replace("*", " "))
        //第几个到第几个字符
        stringBuilder.setSpan(
            AbsoluteSizeSpan(
                context.resources.getDimension(R.dimen.secondaryContentTextSize).toInt()
            ),
            0,
            staGuide.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Draws the text between the first two asterisks in a fixed colour through
        // updateDrawState.
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(paint: TextPaint) {
                paint.color = Color.parseColor("#026CDF")

            }

            override fun onClick(view: View) {
            }
        }, starIndexes[0] + 1, starIndexes[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod lets the TextView pass touches to the ClickableSpan.
        mTextView.movementMethod = LinkMovementMethod.getInstance()
        mTextView.text = stringBuilder
    }

}
