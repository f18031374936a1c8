/*
 * Declares page-starting methods, one of them taking an Activity, plus getUserHouse, which returns
 * a nullable House.
 */
package com.mitanix.common.autoservice

import android.app.Activity

import com.mitanix.common.mvp.model.bean.House

interface IMainService {
    fun startMainPage(activity: Activity)

    fun startAboutPage()

    fun startAppConfigPage()

    fun startDeviceMainPage(did: String, deviceName: String, houseId: String, productCode: String)

    fun getUserHouse(): House?
}
