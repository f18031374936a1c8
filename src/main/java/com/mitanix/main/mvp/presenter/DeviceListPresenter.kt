/*
 * List presenter for SweepRobotDevice items, fed only by GetDeviceListBean.Send results.
 */
package com.mitanix.main.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTListPresenter
import com.mitanix.main.mvp.model.bean.GetDeviceListBean
import com.mitanix.main.mvp.model.bean.SweepRobotDevice

class DeviceListPresenter : SweepRobotIOTListPresenter<SweepRobotDevice>() {

    //按照action类型，获取ListData到底是哪一个List对象
    override fun isGetListAction(actionType: String): Boolean {
        // The fully qualified Java name is compared, so a same-named Send class in another package
        // never matches.
        return GetDeviceListBean.Send::class.java.name == actionType
    }

}
