package com.mitanix.iot.adddevice.mvp.presenter

import com.mitanix.common.mvp.presenter.base.SweepRobotIOTPresenter

/**
 * description ：设备型号列表presenter
 */
class SelectDeviceModelListPresenter : SweepRobotIOTPresenter()
