/*
 * Download progress event whose progress starts at -1 and whose setter returns this for chaining.
 */
package com.welbelix.baselib.listener

/**
 * 下载进度传递对象
 */
class DownloadFileEvent {
    var progress = -1

    fun setProgressValue(progress: Int): DownloadFileEvent {
        this.progress = progress
        return this
    }
}
