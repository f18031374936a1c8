package com.mitanix.iot.adddevice.mvp.presenter

/**
 * description ：
 *  绑定设备Presenter
 */
class BindDevicePresenter : AddDevicePresenter()
