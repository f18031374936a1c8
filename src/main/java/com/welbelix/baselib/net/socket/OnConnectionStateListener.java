/*
 * Callback for the outcome of a TCP connection. onFailed receives a Config.ErrorCode value.
 */
package com.welbelix.baselib.net.socket;

public interface OnConnectionStateListener {

    void onSuccess();

    void onFailed(int errorCode);
}
