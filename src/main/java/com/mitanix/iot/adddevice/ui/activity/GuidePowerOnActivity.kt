/*
 * Power-on guide screen whose Next button stays disabled until the agreement checkbox is checked.
 * Tapping the alert row toggles the checkbox, and onCheckedChanged enables Next and sets its alpha
 * to 1 or 0.5. Next opens InputWifiActivity with the SelectDeviceModel that launch put in this
 * screen's JSON extra. A successful BindDeviceEvent closes the screen.
 */
package com.mitanix.iot.adddevice.ui.activity

import android.content.Intent
import android.view.View
import android.widget.CompoundButton

import com.mitanix.common.autoservice.eventbus.BindDeviceEvent
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.iot.R
import com.welbelix.baselib.activity.BaseSimpleActivity
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra

import kotlinx.android.synthetic.main.activity_power_on.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

/**
 * description ：引导上电
 */
class GuidePowerOnActivity : BaseSimpleActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    companion object {
        fun launch(model: SelectDeviceModel) {
            ActivityLaunchUtils.launchByApplication(
                GuidePowerOnActivity::class.java,
                Intent().ext_putJsonExtra(model)
            )
        }
    }

    override fun layoutContentId(): Int = R.layout.activity_power_on

    override fun initData() {

    }

    override fun initListener() {
        btnNext.setOnClickListener(this)
        cbAgree.setOnCheckedChangeListener(this)
        llAlert.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        titleBar.backgroundColor = resources.getColor(R.color.bottomColor)
        titleView.text = getString(R.string.guide_setting)
        // Starts disabled; only onCheckedChanged turns it back on.
        btnNext.isEnabled = false
        val model = intent.ext_getFromJsonWithClassKey(SelectDeviceModel::class.java)!!
    }

    override fun onClick(v: View?) {
        when (v) {
            btnNext -> {
                // The !! throws if launch did not supply the model extra.
                InputWifiActivity.launch(this, intent.ext_getFromJsonWithClassKey(SelectDeviceModel::class.java)!!)
            }
            llAlert -> {
                // Setting isChecked in code still fires onCheckedChanged, so Next follows this
                // toggle as well.
                cbAgree.isChecked = !cbAgree.isChecked
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        btnNext.isEnabled = isChecked
        btnNext.alpha = if (isChecked) 1f else .5f
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindDeviceEvent(event: BindDeviceEvent) {
        if (event.isBindSuccess) finish()
    }
}
