/*
 * Implements IMainService so other modules can open main-module screens and read the user's house
 * through that interface alone. Each method only forwards its call: to MainUtil, to an activity's
 * own launch helper, or to ActivityLaunchUtils.launchByApplication.
 */
package com.mitanix.main

import android.app.Activity
import com.mitanix.common.autoservice.IMainService
import com.mitanix.common.mvp.model.bean.House
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.main.ui.activity.AboutAppActivity
import com.mitanix.main.ui.activity.AppConfigActivity2
import com.mitanix.main.ui.activity.DeviceMainActivity
import com.mitanix.main.ui.activity.MainActivity
import com.mitanix.main.utils.MainUtil

class IMainServiceImpl : IMainService {


    override fun getUserHouse(): House? {
           return MainUtil.getUserHouse()
    }

    /**
     * 关于app
     */
    override fun startAboutPage() {
        // This starts the page from the application, so unlike startMainPage it needs no caller
        // Activity.
        ActivityLaunchUtils.launchByApplication(AboutAppActivity::class.java)
    }

    /**
     * 首页
     */
    override fun startMainPage(activity: Activity) {
        MainActivity.launchMain(activity)
    }

    /**
     * 设备主页
     */
    override fun startDeviceMainPage(did: String, deviceName: String, houseId: String, productCode: String) {
        // All four values pass to DeviceMainActivity.launch unchanged and in the same order.
        DeviceMainActivity.launch(did, deviceName, houseId, productCode)
    }

    /**
     * 设置页面
     */
    override fun startAppConfigPage() {
       ActivityLaunchUtils.launchByApplication(AppConfigActivity2::class.java)
    }

}
