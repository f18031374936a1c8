/*
 * Base presenter extended by the bind, search and set presenters, giving each one AddDeviceModel
 * created on first access.
 */
package com.mitanix.iot.adddevice.mvp.presenter

import com.mitanix.common.mvp.presenter.base.BaseSweepRobotIOTPresenter
import com.mitanix.iot.adddevice.mvp.model.AddDeviceModel
import com.welbelix.baselib.base.IBaseView

/**
 * description ： 添加设备功能相关Presenter
 */
open class AddDevicePresenter : BaseSweepRobotIOTPresenter<IBaseView>() {

    protected val model by lazy { AddDeviceModel() }
}
