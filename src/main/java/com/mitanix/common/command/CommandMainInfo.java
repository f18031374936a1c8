/*
 * Answers "getMainInfo" by gathering account tokens, app identity, language and server address
 * from the user and app singletons into one map. It serializes the map with Gson and passes it to
 * the callback under the caller's callbackname. The map also echoes callbackname and adds a status
 * height in pixels, so the web side gets everything in one reply.
 */
package com.mitanix.common.command;

import android.content.Context;
import android.os.RemoteException;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;
import com.mitanix.common.autoservice.webview.Command;
import com.mitanix.common.utils.AppGlobalManager;
import com.mitanix.common.utils.UserManager;
import com.google.gson.Gson;
import com.welbelix.baselib.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class CommandMainInfo implements Command {
    @Override
    public String name() {
        return "getMainInfo";
    }

    @Override
    public void execute(Map params, ICallbackFromMainprocessToWebViewProcessInterface callback) {
        HashMap webMainInfo = new HashMap();
        webMainInfo.put("user_id", UserManager.Companion.getInstance().getAccountId());
        // Sent as an empty string, so the key is present even though no device is chosen here.
        webMainInfo.put("device_uid", "");
        webMainInfo.put("access_token", UserManager.Companion.getInstance().getAccessToken());
        webMainInfo.put("refresh_token", UserManager.Companion.getInstance().getRefreshToken());
        webMainInfo.put("app", AppGlobalManager.Companion.getInstance().getAppID());
        webMainInfo.put("appId", AppGlobalManager.Companion.getInstance().getAppID());
        webMainInfo.put("appSecret", AppGlobalManager.Companion.getInstance().getAppSecret());
        webMainInfo.put("lang", AppGlobalManager.Companion.getInstance().getLanguageCode2());
        // Read before the null-callback check, so a missing callbackname throws
        // NullPointerException even when no reply would be sent.
        webMainInfo.put("callbackname", params.get("callbackname").toString());
        // Five dp converted to pixels with the application's display density; at density 3.0 this
        // is 15.
        webMainInfo.put("stateHeight", dp2px(BaseApplication.Companion.getSApplication(), 5f));
        // True when the base URL contains "https" anywhere, not only as its scheme.
        webMainInfo.put("is_https", AppGlobalManager.Companion.getInstance().getBaseUrl(false).contains("https"));
        webMainInfo.put("serverApi", AppGlobalManager.Companion.getInstance().getBaseUrl(false).replace("https://", "").replace("http://", ""));


        try {

            // With no callback the map is built and then dropped without error.
            if (callback != null) {
                String json = new Gson().toJson(webMainInfo);
                callback.onResult(params.get("callbackname").toString(), json);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast truncates toward zero rather than rounding, so 5 dp at density 1.5 (7.5) gives 7,
     * not 8.
     */
    private int dp2px(Context context, Float dpVal) {
        return (int) (context.getResources().getDisplayMetrics().density * dpVal);
    }
}
