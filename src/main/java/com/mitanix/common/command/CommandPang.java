/*
 * Replies to "getAppPing" with a JSON map holding data "pong" and the echoed callbackname, so the
 * web side can check that the other process answers.
 */
package com.mitanix.common.command;

import android.os.RemoteException;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;
import com.mitanix.common.autoservice.webview.Command;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CommandPang implements Command {
    @Override
    public String name() {
        return "getAppPing";
    }

    @Override
    public void execute(Map params, ICallbackFromMainprocessToWebViewProcessInterface callback) throws RemoteException {
        HashMap webParams = new HashMap();
        webParams.put("data", "pong");
        // Read before the null-callback check, so a missing callbackname throws even when no reply
        // would be sent. The same value also addresses the onResult call below.
        webParams.put("callbackname", params.get("callbackname").toString());
        try {
            if (callback != null) {
                String json = new Gson().toJson(webParams);
                callback.onResult(params.get("callbackname").toString(), json);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
