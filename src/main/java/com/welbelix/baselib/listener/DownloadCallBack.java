package com.welbelix.baselib.listener;

/**
 * Progress of one download: percent 0-100, then completion or an error.
 */
public interface DownloadCallBack {
    void onProgress(int progress);

    void onCompleted();

    void onError(String message);
}
