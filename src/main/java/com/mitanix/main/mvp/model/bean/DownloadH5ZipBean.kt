/*
 * Wraps a resource download as a request object: Send.apply downloads the given url through
 * DownloadUtil and returns a new DownloadH5ZipBean whose Result carries the path that the download
 * returned.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.update.DownloadUtil
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

class DownloadH5ZipBean : BaseBean<DownloadH5ZipBean.Result>() {
    data class Send(val url: String) : BaseSend() {
        override fun apply(): BaseBean<*> {
            val downloadH5ZipBean = DownloadH5ZipBean()
            val path = DownloadUtil.downloadResource(url)
            downloadH5ZipBean.result = Result(path = path)
            return downloadH5ZipBean
        }
    }

    data class Result(val path: String) : BaseResult()
}
