/*
 * Handles "contact" by opening the dialer with the number from the data entry, but only when the
 * type entry selects dialing. Nothing is sent back through the callback.
 */
package com.mitanix.common.command;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;
import com.mitanix.common.autoservice.webview.Command;
import com.mitanix.common.utils.ActivityLaunchUtils;

import java.util.Map;

public class CommandCall implements Command {
    @Override
    public String name() {
        return "contact";
    }

    @Override
    public void execute(Map params, ICallbackFromMainprocessToWebViewProcessInterface callback) throws RemoteException {
        String phoneNumber = params.get("data").toString();
        // The cast requires type to be a Double, which is how Gson decodes a JSON number into a
        // raw Map. For 1 the string is "1.0" and passes the check below; for 2 it is "2.0" and
        // nothing happens.
        String phoneType = ((Double) params.get("type")).toString();
        if (phoneType.equals("1.0")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            ActivityLaunchUtils.Companion.launchByApplication(intent);
        }
    }
}
