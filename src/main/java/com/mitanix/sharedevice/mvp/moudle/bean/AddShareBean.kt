/*
 * Defines the request and response types for sharing a device with an account. Send is the POST
 * body, carrying the device uid, the target account and the share type. addShare fills
 * {device_uid} in the path from its own argument, so the uid travels in both the path and the
 * body.
 */
package com.mitanix.sharedevice.mvp.moudle.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.sharedevice.DeviceShareConst
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class AddShareBean : BaseBean<AddShareBean.Result>() {
    class Result {

    }

    data class Send(
        var device_uid: String,
        var share_account: String,
        var share_type: String
    ) : BaseSend()

    interface ApiService {

        @POST(DeviceShareConst.SHARE_DEVICE_TO_USER)
        fun addShare(@Path("device_uid") device_uid: String, @Body send: Send): Call<AddShareBean>
    }

}
