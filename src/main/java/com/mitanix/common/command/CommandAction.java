/*
 * Answers the "action" command by sending back a fixed one-entry map as JSON. The reply goes
 * through the callback, addressed by the callbackname the caller supplied.
 */
package com.mitanix.common.command;

import android.os.RemoteException;
import android.util.Log;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;
import com.mitanix.common.autoservice.webview.Command;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CommandAction implements Command {
    @Override
    public String name() {
        return "action";
    }

    @Override
    public void execute(Map params, ICallbackFromMainprocessToWebViewProcessInterface callback) {
        Log.d("CommandAction", "Main process commands manager handle web command------------------------->5");
        Map userInfo = new HashMap();
        userInfo.put("accountName", "EproFirst");
        try {
            String json = new Gson().toJson(userInfo);
            // Throws NullPointerException if params has no callbackname or callback is null. A
            // RemoteException from the callback is only printed.
            callback.onResult(params.get("callbackname").toString(), json);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
