/*
 * Shares one connection among the pool thread that connects and then reads, the heartbeat timer
 * thread and the callers of sendTcpMessage. socket, output, stopped and lastReceived are volatile,
 * and connecting, heartbeat start, stop and fail take the object's lock. The first of
 * stopTcpConnection or fail sets stopped, stops the timer and closes the socket. The other paths
 * check stopped first, so at most one failure is reported per instance and none after a stop.
 */
package com.welbelix.baselib.net.socket;

import android.content.Context;

import com.welbelix.baselib.utils.Executors;
import com.welbelix.baselib.utils.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * One TCP connection carrying text messages (PacketHelper framing: raw UTF-8, one write per
 * message, one message per read). Connects and reads on pool threads; sends a heartbeat
 * (Config.PING) every HEARTBEAT_PERIOD_MS and reports Config.ErrorCode.PING_TCP_TIMEOUT when
 * nothing has been read for HEARTBEAT_TIMEOUT_MS. A failed connect reports
 * Config.ErrorCode.CREATE_TCP_ERROR. An instance connects once; make a new one to reconnect.
 */
public class TCPSocket {
    private static final String TAG = "TCPSocket";
    public static final int CONNECT_TIMEOUT_MS = 5_000;
    public static final long HEARTBEAT_PERIOD_MS = 10_000;
    /**
     * With a 10 s period this allows three quiet ticks. If the last read was at 0, pings go out at
     * 10, 20 and 30 s, and the tick at 40 s finds 40 > 35 and reports the timeout.
     */
    public static final long HEARTBEAT_TIMEOUT_MS = 35_000;

    public interface OnMessageReceiveListener {
        /** Called on the reading thread with one received message. */
        void onMessage(String message);
    }

    private final Context mContext;
    private volatile Socket socket;
    private volatile OutputStream output;
    private volatile boolean stopped;
    private volatile long lastReceived;
    private HeartbeatTimer heartbeatTimer;
    private OnConnectionStateListener connectionStateListener;
    private OnMessageReceiveListener messageReceiveListener;

    public TCPSocket(Context context) {
        // Keeps the application context when there is one, so an activity passed in is not held by
        // the connection.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnConnectionStateListener(OnConnectionStateListener listener) {
        this.connectionStateListener = listener;
    }

    public void setOnMessageReceiveListener(OnMessageReceiveListener listener) {
        this.messageReceiveListener = listener;
    }

    public boolean isConnected() {
        // Read once into a local, since fail or stopTcpConnection can null the field between the
        // checks.
        Socket s = socket;
        return !stopped && s != null && s.isConnected() && !s.isClosed();
    }

    public void startTcpSocket(final String ip, final String port) {
        Executors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    // A port that is not a number or is out of range throws a RuntimeException
                    // here. It is caught below and reported as CREATE_TCP_ERROR, like a failed
                    // connect.
                    s.connect(new InetSocketAddress(ip, Integer.parseInt(port)), CONNECT_TIMEOUT_MS);
                    synchronized (TCPSocket.this) {
                        // A stop that came while connecting wins: the new socket is closed and
                        // nothing is reported.
                        if (stopped) {
                            s.close();
                            return;
                        }
                        socket = s;
                        output = s.getOutputStream();
                    }
                } catch (IOException | RuntimeException e) {
                    LogTools.debug(TAG, "connect " + ip + ":" + port + " failed: " + e);
                    closeQuietly(s);
                    if (!stopped) fail(Config.ErrorCode.CREATE_TCP_ERROR);
                    return;
                }
                // Until the first read, the heartbeat timeout counts from the connect.
                lastReceived = System.currentTimeMillis();
                LogTools.debug(TAG, "connected " + ip + ":" + port);
                OnConnectionStateListener l = connectionStateListener;
                if (l != null) l.onSuccess();
                startHeartbeat();
                readLoop(s);
            }
        });
    }

    private void readLoop(Socket s) {
        byte[] buffer = new byte[4096];
        try {
            InputStream input = s.getInputStream();
            int n;
            while (!stopped && (n = input.read(buffer)) != -1) {
                lastReceived = System.currentTimeMillis();
                if (n == 0) continue;
                // Only the n bytes read are handed to the parser, not the rest of the buffer.
                Packet packet = PacketHelper.parsePacket(Arrays.copyOf(buffer, n));
                OnMessageReceiveListener l = messageReceiveListener;
                if (l != null && packet.getData() != null) l.onMessage(packet.getData());
            }
            if (!stopped) {
                LogTools.debug(TAG, "closed by peer");
                fail(Config.ErrorCode.CREATE_TCP_ERROR);
            }
        } catch (IOException e) {
            // Closing the socket in stop or fail makes the blocked read throw. stopped is already
            // set by then, so that exception is not reported.
            if (!stopped) {
                LogTools.debug(TAG, "read failed: " + e);
                fail(Config.ErrorCode.CREATE_TCP_ERROR);
            }
        }
    }

    private synchronized void startHeartbeat() {
        if (stopped) return;
        heartbeatTimer = new HeartbeatTimer();
        heartbeatTimer.setOnScheduleListener(new HeartbeatTimer.OnScheduleListener() {
            @Override
            public void onSchedule() {
                if (stopped) return;
                if (System.currentTimeMillis() - lastReceived > HEARTBEAT_TIMEOUT_MS) {
                    LogTools.debug(TAG, "heartbeat timeout");
                    fail(Config.ErrorCode.PING_TCP_TIMEOUT);
                } else {
                    sendTcpMessage(Config.PING);
                }
            }
        });
        heartbeatTimer.startTimer(HEARTBEAT_PERIOD_MS, HEARTBEAT_PERIOD_MS);
    }

    /**
     * Writes the message at once on the calling thread (not the main thread). false if there is
     * no open connection or the write fails.
     */
    public boolean sendTcpMessage(String msg) {
        OutputStream out = output;
        if (stopped || out == null || msg == null) return false;
        Packet packet = new Packet();
        packet.setData(msg);
        try {
            // The heartbeat thread and other callers may write at the same time. The lock keeps
            // each message's bytes together.
            synchronized (out) {
                out.write(PacketHelper.sendPacket(packet));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            LogTools.debug(TAG, "send failed: " + e);
            return false;
        }
    }

    /** Closes the connection and stops the heartbeat; no listener is called afterwards. */
    public synchronized void stopTcpConnection() {
        stopped = true;
        if (heartbeatTimer != null) {
            heartbeatTimer.exit();
            heartbeatTimer = null;
        }
        // stopped stays true, so this instance cannot connect again: a later startTcpSocket closes
        // its new socket at once.
        closeQuietly(socket);
        socket = null;
        output = null;
    }

    private void fail(int errorCode) {
        // One failure report per connection: the socket is closed first.
        synchronized (this) {
            if (stopped) return;
            stopped = true;
            if (heartbeatTimer != null) {
                heartbeatTimer.exit();
                heartbeatTimer = null;
            }
            closeQuietly(socket);
            socket = null;
            output = null;
        }
        // The listener runs outside the lock, so a slow listener, or one that calls
        // stopTcpConnection, does not run while holding this object's lock.
        OnConnectionStateListener l = connectionStateListener;
        if (l != null) l.onFailed(errorCode);
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
