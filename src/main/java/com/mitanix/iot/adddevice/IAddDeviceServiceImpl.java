/*
 * Implements IAddDeviceService by opening screens: addDevice starts the device-model list screen
 * through the application-level launcher, while reAdd hands the given model to the power-on guide
 * screen's launch method.
 */
package com.mitanix.iot.adddevice;

import com.mitanix.common.autoservice.IAddDeviceService;
import com.mitanix.common.mvp.model.bean.SelectDeviceModel;
import com.mitanix.common.utils.ActivityLaunchUtils;
import com.mitanix.iot.adddevice.ui.activity.GuidePowerOnActivity;
import com.mitanix.iot.adddevice.ui.activity.SelectDeviceModelListActivity;

public class IAddDeviceServiceImpl implements IAddDeviceService {


    @Override
    public void addDevice() {
        ActivityLaunchUtils.Companion.launchByApplication(SelectDeviceModelListActivity.class);
    }

    @Override
    public void reAdd(SelectDeviceModel selectDeviceModel) {
        GuidePowerOnActivity.Companion.launch(selectDeviceModel);
    }
}
