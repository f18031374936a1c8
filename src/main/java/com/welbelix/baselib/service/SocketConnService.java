package com.welbelix.baselib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welbelix.baselib.ISocketService;
import com.welbelix.baselib.net.socket.Config;
import com.welbelix.baselib.net.socket.OnConnectionStateListener;
import com.welbelix.baselib.net.socket.TCPSocket;
import com.welbelix.baselib.utils.LogTools;
import com.welbelix.baselib.utils.SPUtils;

/**
 * Bound service holding one TCP connection to the address in the bind intent (extras "host",
 * "port"). It reports through local broadcasts: "connect_success", "connect_failed",
 * "message_action" (extra "message") and "heart_beat_action" (extra "heartbeat", for a received
 * Config.PING). It does not reconnect by itself: the client calls ISocketService.retryConnect.
 * Unbinding the last client closes the connection.
 */
public class SocketConnService extends Service {
    private static final String TAG = "SocketConnService";

    public static final String ACTION_CONNECT_SUCCESS = "connect_success";
    public static final String ACTION_CONNECT_FAILED = "connect_failed";
    public static final String ACTION_MESSAGE = "message_action";
    public static final String ACTION_HEART_BEAT = "heart_beat_action";

    /**
     * Setting (SPUtils): "host:port" of the device during Wi-Fi setup. While it is unset the
     * address in the bind intent is used; a local run points it at a stand-in on this machine.
     */
    public static final String KEY_DEVICE_ADDRESS = "deviceAddress";

    private String host = "";
    private int port;
    private TCPSocket tcpSocket;

    private final ISocketService.Stub binder = new ISocketService.Stub() {
        @Override
        public boolean sendMessage(String message) {
            TCPSocket socket;
            synchronized (SocketConnService.this) {
                socket = tcpSocket;
            }
            return socket != null && socket.sendTcpMessage(message);
        }

        @Override
        public void retryConnect() {
            connect();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        String h = intent.getStringExtra("host");
        host = h == null ? "" : h;
        port = intent.getIntExtra("port", 0);
        connect();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        disconnect();
        return false;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private synchronized void connect() {
        disconnect();
        String address = (String) SPUtils.INSTANCE.get(this, KEY_DEVICE_ADDRESS, "");
        int colon = address.lastIndexOf(':');
        String host = colon > 0 ? address.substring(0, colon) : this.host;
        int port = colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : this.port;
        LogTools.debug(TAG, "connect " + host + ":" + port);
        final TCPSocket socket = new TCPSocket(this);
        socket.setOnConnectionStateListener(new OnConnectionStateListener() {
            @Override
            public void onSuccess() {
                if (isCurrent(socket)) broadcast(new Intent(ACTION_CONNECT_SUCCESS));
            }

            @Override
            public void onFailed(int errorCode) {
                LogTools.debug(TAG, "connection failed, code " + errorCode);
                if (isCurrent(socket)) broadcast(new Intent(ACTION_CONNECT_FAILED));
            }
        });
        socket.setOnMessageReceiveListener(new TCPSocket.OnMessageReceiveListener() {
            @Override
            public void onMessage(String message) {
                if (!isCurrent(socket)) return;
                if (Config.PING.equals(message.trim())) {
                    broadcast(new Intent(ACTION_HEART_BEAT).putExtra("heartbeat", message));
                } else {
                    broadcast(new Intent(ACTION_MESSAGE).putExtra("message", message));
                }
            }
        });
        tcpSocket = socket;
        socket.startTcpSocket(host, String.valueOf(port));
    }

    private synchronized boolean isCurrent(TCPSocket socket) {
        return tcpSocket == socket;
    }

    private synchronized void disconnect() {
        if (tcpSocket != null) {
            tcpSocket.stopTcpConnection();
            tcpSocket = null;
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
