package com.mitanix.main.httpserver;

import android.content.Context;

import com.welbelix.baselib.utils.LogTools;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * The app's local HTTP server (AndServer) on the loopback address. AndServer finds the committed
 * AdapterRegister and ConfigRegister through the asset "com.mitanix.main.andserver", so it serves
 * the controller routes and, through AppConfig, the H5 files under AppGlobalConst.H5_PATH.
 */
public final class LocalWebServer {
    public static final String TAG = "LocalWebServer";
    public static final int PORT = 8080;

    private static Server sServer;

    private LocalWebServer() {
    }

    /**
     * Starts the server on its own thread; a second call while it runs does nothing.
     */
    public static synchronized void start(Context context) {
        if (sServer != null && sServer.isRunning()) return;
        sServer = AndServer.webServer(context.getApplicationContext())
                .inetAddress(InetAddress.getLoopbackAddress())
                .port(PORT)
                .timeout(10, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        LogTools.debug(TAG, "started on " + PORT);
                    }

                    @Override
                    public void onStopped() {
                        LogTools.debug(TAG, "stopped");
                    }

                    @Override
                    public void onException(Exception e) {
                        LogTools.error(TAG, e);
                    }
                })
                .build();
        sServer.startup();
    }
}
