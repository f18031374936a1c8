/*
 * Contract for a named web command. name() gives the key the command is known by, and execute
 * receives the parameter map plus a callback for replying.
 */
package com.mitanix.common.autoservice.webview;

import android.os.RemoteException;

import com.mitanix.common.ICallbackFromMainprocessToWebViewProcessInterface;

import java.util.Map;

public interface Command {
    String name();

    void execute(Map map, ICallbackFromMainprocessToWebViewProcessInterface callback) throws RemoteException;
}
