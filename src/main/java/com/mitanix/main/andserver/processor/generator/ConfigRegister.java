/*
 * Applies the app's web configuration to the AndServer register. It picks the WebConfig for the
 * group, falling back to "default", and lets it fill a fresh Delegate. It then registers each
 * website the delegate collected as an adapter and copies the delegate's multipart setting.
 */
package com.mitanix.main.andserver.processor.generator;

import android.content.Context;

import com.mitanix.main.httpserver.AppConfig;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigRegister implements OnRegister {

    private Map<String, WebConfig> mMap = new HashMap<>();

    public ConfigRegister() {
        mMap.put("default", new AppConfig());
    }

    @Override
    public void onRegister(Context context, String s, Register register) {
        // Only AppConfig is stored, under "default", so any other group name falls back to it.
        WebConfig webConfig = mMap.get(s);
        if (webConfig == null) {
            webConfig = mMap.get("default");
        }
        if (webConfig != null) {
            // The delegate is filled by onConfig, so reading websites or multipart before that
            // call would miss AppConfig's settings.
            Delegate delegate = Delegate.newInstance();
            webConfig.onConfig(context, delegate);
            List<Website> websites = delegate.getWebsites();
            if (websites != null && !websites.isEmpty()) {
                for (Website website: websites) {
                    register.addAdapter(website);
                }
            }
            // Runs even when no website was collected, so the register always takes the delegate's
            // multipart value.
            register.setMultipart(delegate.getMultipart());
        }
    }

}
