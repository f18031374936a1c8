package com.mitanix.iot.adddevice.mvp.presenter

/**
 * description ：設置設備参数Presenter
 */
class SetDevicePresenter : AddDevicePresenter()
