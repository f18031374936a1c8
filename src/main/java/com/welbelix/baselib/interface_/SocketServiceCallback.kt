package com.welbelix.baselib.interface_

import com.welbelix.baselib.ISocketService

/**
 * socket消息接收方法:
 * onSocketConnectSuccess: socket连接服务端成功时
 * onSocketConnectFailed: socket连接失败时
 * onHeartBreak: 服务端心跳消息
 */
interface SocketServiceCallback {
    /**
     * Socket成功回调
     */
    fun onSocketConnectSuccess(iSocketService: ISocketService?)

    /**
     * 接收服务端消息
     *
     * @param message 收到的消息
     */
    fun onReceiveMessage(message: String, iSocketService: ISocketService?)

    /**
     * Socket连接失败回调
     */
    fun onSocketConnectFailed(iSocketService: ISocketService?) {}

    /**
     * @param heatBreak 服务端心跳消息
     */
    fun onHeartBreak(heatBreak: String) {}
}
