/*
 * Handles "openPage" by starting the activity whose class name arrives in target_class, resolved
 * within the application's own package. Nothing is reported back through the callback.
 */
package com.mitanix.common.command;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;
import com.mitanix.common.autoservice.webview.Command;
import com.mitanix.common.utils.ActivityLaunchUtils;
import com.welbelix.baselib.BaseApplication;

import java.util.Map;

public class CommandOpenPage implements Command {
    @Override
    public String name() {
        return "openPage";
    }

    @Override
    public void execute(Map params, ICallbackFromMainprocessToWebViewProcessInterface callback) {
        Object targetClass = params.get("target_class");
        // String.valueOf turns a non-String value into a name too. A missing entry or an empty
        // string skips the launch.
        String classPath = targetClass == null ? null : String.valueOf(targetClass);
        if (!TextUtils.isEmpty(classPath)) {
            Intent intent = new Intent();
            // The component is looked up in the application's own package, so the value must be a
            // fully qualified class name of an activity inside it.
            ComponentName cn = new ComponentName(BaseApplication.Companion.getSApplication(), classPath);
            intent.setComponent(cn);
            ActivityLaunchUtils.Companion.launchByApplication(intent);
        }
    }
}
