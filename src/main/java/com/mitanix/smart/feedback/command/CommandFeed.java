package com.mitanix.smart.feedback.command;

import android.os.RemoteException;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;
import com.mitanix.common.autoservice.webview.Command;
import com.mitanix.common.utils.ActivityLaunchUtils;
import com.mitanix.common.utils.AppGlobalManager;
import com.mitanix.smart.feedback.ui.activity.FeedActivity;
import com.mitanix.smart.feedback.ui.activity.HelpActivity;

import java.util.Map;

/**
 * Handles the "routerPath" command by reading a path string from the "data" map inside props and
 * opening a screen for it. "feedback" and "guide" both open FeedActivity, "help" opens
 * HelpActivity, and any other path opens nothing.
 */
public class CommandFeed implements Command {

    AppGlobalManager appGlobalManager = AppGlobalManager.Companion.getInstance();

    @Override
    public void execute(Map props, ICallbackFromMainprocessToWebViewProcessInterface callback) throws RemoteException {
        // props must hold a Map under "data" with a non-null String "path", since equals is called
        // on path.
        Map dataMap = (Map) props.get("data");
        String path = (String) dataMap.get("path");
        if (path.equals("feedback")) {
            ActivityLaunchUtils.Companion.launchByApplication(FeedActivity.class);
        }
        if (path.equals("guide")) {
            ActivityLaunchUtils.Companion.launchByApplication(FeedActivity.class);
        }
        if (path.equals("help")) {
            ActivityLaunchUtils.Companion.launchByApplication(HelpActivity.class);
        }
    }

    @Override
    public String name() {
        return "routerPath";
    }
}
