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
    public void execute(Map map, ICallbackFromMainprocessToWebViewProcessInterface iCallbackFromMainprocessToWebViewProcessInterface) {
        Log.d("CommandAction", "Main process commands manager handle web command------------------------->5");
        Map userInfo = new HashMap();
        userInfo.put("accountName", "EproFirst");
        try {
            String lang = new Gson().toJson(userInfo);
            iCallbackFromMainprocessToWebViewProcessInterface.onResult(map.get("callbackname").toString(), lang);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
