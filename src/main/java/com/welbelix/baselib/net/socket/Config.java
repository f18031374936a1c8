/*
 * String constants and sizes for the TCP socket layer, plus numeric error codes that are passed to
 * OnConnectionStateListener.onFailed.
 */
package com.welbelix.baselib.net.socket;

public class Config {

    public static final int POOL_SIZE = 5;

    public static final String TCP_IP = "ip"; // 你要连接的TCP服务器IP
    public static final String TCP_PORT = "port"; // TCP服务器的端口
    public static final String MSG = "msg";
    public static final String PING = "ping"; //心跳包内容
    public static final String HEARTBREAK = "heartbreak"; //心跳无回复重连

    /**
     * SocketManager reconnects on either of these codes.
     */
    public static class ErrorCode {
        public static final int CREATE_TCP_ERROR = 1;
        public static final int PING_TCP_TIMEOUT = 2;// 心跳包超时

    }
}
