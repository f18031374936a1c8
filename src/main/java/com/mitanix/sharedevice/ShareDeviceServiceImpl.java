package com.mitanix.sharedevice;

import android.content.Intent;

import com.mitanix.common.autoservice.IShareDeviceService;
import com.mitanix.common.utils.ActivityLaunchUtils;
import com.mitanix.sharedevice.ui.activity.AddAccountActivity;
import com.mitanix.sharedevice.ui.activity.ShareManagerActivity;

/**
 * Opens share-device screens: startShareDevicePage launches the share manager, and addAccount
 * launches the add-account screen with the device uid stored under DeviceShareConst.DEVICE_UID in
 * the launch intent.
 */
public class ShareDeviceServiceImpl implements IShareDeviceService {

    @Override
    public void startShareDevicePage() {
        ActivityLaunchUtils.Companion.launchByApplication(ShareManagerActivity.class);
    }

    @Override
    public void addAccount(String deviceUid) {
        ActivityLaunchUtils.Companion.launchByApplication(AddAccountActivity.class,new Intent().putExtra(DeviceShareConst.DEVICE_UID,deviceUid));
    }
}
