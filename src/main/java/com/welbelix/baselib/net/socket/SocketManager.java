/*
 * Process-wide singleton that owns at most one TCPSocket. It starts the socket with an IP and
 * port, sends messages through it on a background executor, and tears it down. A failure with
 * either known error code stops the current socket and starts a fresh one at the same address, so
 * reconnects repeat until one holds.
 */
package com.welbelix.baselib.net.socket;

import android.content.Context;

import com.welbelix.baselib.utils.Executors;

public class SocketManager {

    /**
     * volatile makes double-checked locking publish a fully built instance to other threads.
     */
    private static volatile SocketManager instance;
    private Context mContext;
    private TCPSocket tcpSocket;

    private SocketManager(Context context) {
        // Keeping only the application context stops the singleton from holding an Activity.
        mContext = context.getApplicationContext();
    }

    public static SocketManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager(context);
                }
            }
        }
        return instance;
    }

    public void startTcpConnection(final String ip, final String port) {
        // A call while a socket exists does nothing, even with a different address; stopSocket
        // must run first.
        if (tcpSocket == null) {
            tcpSocket = new TCPSocket(mContext);
            tcpSocket.startTcpSocket(ip, port);
            tcpSocket.setOnConnectionStateListener(new OnConnectionStateListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int errorCode) {
                    switch (errorCode) {
                        case Config.ErrorCode.CREATE_TCP_ERROR:
                        case Config.ErrorCode.PING_TCP_TIMEOUT:
                            // stopSocket clears tcpSocket, which lets the recursive call pass its
                            // null check and build a new socket.
                            stopSocket();
                            startTcpConnection(ip, port);
                            break;
                    }

                }
            });
        }
    }

    public boolean sendMsg(final String msg) {
        Executors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the field once into a local, so a concurrent stopSocket cannot null it
                // between the check and the send.
                TCPSocket socket = tcpSocket;
                if (socket != null)
                    socket.sendTcpMessage(msg);
            }
        });
        // Returns true as soon as the send is queued, not when it succeeds. If no socket exists
        // when the task runs, the message is dropped.
        return true;
    }

    public void stopSocket() {
        if (tcpSocket != null) {
            tcpSocket.stopTcpConnection();
            tcpSocket = null;
        }
    }


}
