/*
 * List presenter for Wifi items that treats no action type as a list-fetch action.
 */
package com.mitanix.iot.adddevice.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTListPresenter
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi

/**
 * description ：WiFi列表presenter
 */
class WifiListPresenter : SweepRobotIOTListPresenter<Wifi>() {
    override fun isGetListAction(actionType: String): Boolean = false
}
