/*
 * Adapts the generic list presenter to shared-user entries, treating an action as a list fetch
 * only when its type equals the Send class's JVM name, such as ...MyShareDeviceToUserBean$Send.
 */
package com.mitanix.sharedevice.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTListPresenter
import com.mitanix.sharedevice.mvp.moudle.bean.MyShareDeviceToUserBean

class ShareListPresenter : SweepRobotIOTListPresenter<MyShareDeviceToUserBean.Result.Users>() {
    override fun isGetListAction(actionType: String): Boolean {
        return actionType == MyShareDeviceToUserBean.Send::class.java.name
    }
}
