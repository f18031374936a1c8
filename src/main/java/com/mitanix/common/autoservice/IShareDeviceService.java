/*
 * Declares two sharing operations: opening the share page and adding an account for a device uid.
 */
package com.mitanix.common.autoservice;

public interface IShareDeviceService {

    /**
     * 开始共享设备
     */
    void startShareDevicePage();

    void addAccount(String deviceUid);
}
