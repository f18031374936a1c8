package com.mitanix.usercenter.api

/**
 * 类描述：统一的接口回调接口
 */

interface ApiCallback {
    /**
     * 成功的回调
     *
     * @param result 成功的返回数据
     */
    fun onSuccess(result: Any?)

    /**
     * 进度回调
     *
     * @param progress 进度
     */
    fun onProgress(progress: Int) {

    }

    /**
     * 请求失败的回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    fun onFailure(errorCode: Int, errorMsg: String, type: String): Boolean
}
