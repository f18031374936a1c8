/*
 * Logs the app's H5 path and adds one FileBrowser website rooted there. ConfigRegister invokes
 * this through its "default" entry.
 */
package com.mitanix.main.httpserver;

import android.content.Context;

import com.mitanix.common.utils.AppGlobalConst;
import com.mitanix.main.httpserver.andserver.FileBrowser;
import com.welbelix.baselib.utils.LogTools;
import com.yanzhenjie.andserver.framework.config.WebConfig;

public class AppConfig implements WebConfig {
    @Override
    public void onConfig(Context context, WebConfig.Delegate delegate) {
        LogTools.debug("@Config", AppGlobalConst.Companion.getH5_PATH());
        delegate.addWebsite(new FileBrowser(AppGlobalConst.Companion.getH5_PATH()));
    }
}
