/*
 * Declares two device operations, a fresh add and a re-add of a given SelectDeviceModel.
 */
package com.mitanix.common.autoservice;

import com.mitanix.common.mvp.model.bean.SelectDeviceModel;

public interface IAddDeviceService {


    /**
     * 添加设备
     */
    void addDevice();


    /**
     * 重新添加设备
     * @param device
     */
    void reAdd(SelectDeviceModel device);
}
