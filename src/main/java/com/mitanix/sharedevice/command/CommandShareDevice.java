package com.mitanix.sharedevice.command;

import android.content.Intent;
import android.os.RemoteException;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;
import com.mitanix.common.autoservice.webview.Command;
import com.mitanix.common.utils.ActivityLaunchUtils;
import com.mitanix.sharedevice.DeviceShareConst;
import com.mitanix.sharedevice.ui.activity.AddAccountActivity;

import java.util.Map;

/**
 * Handles the "shareDevice" command by taking device_uid from props and opening the add-account
 * screen with that uid under DeviceShareConst.DEVICE_UID, the same launch
 * ShareDeviceServiceImpl.addAccount makes.
 */
public class CommandShareDevice implements Command {
    @Override
    public void execute(Map props, ICallbackFromMainprocessToWebViewProcessInterface callback) throws RemoteException {
        // A missing key gives a null uid that is passed on as is.
        String deviceUid = (String) props.get("device_uid");
        ActivityLaunchUtils.Companion.launchByApplication(AddAccountActivity.class,new Intent().putExtra(DeviceShareConst.DEVICE_UID,deviceUid));
    }

    @Override
    public String name() {
        return "shareDevice";
    }
}
