/*
 * Defines the types for removing a device share. ApiService.delete sends a DELETE with no body,
 * filling {device_uid} and {user_id} from its two arguments. It takes the ids as separate path
 * arguments rather than as a Send.
 */
package com.mitanix.sharedevice.mvp.moudle.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.sharedevice.DeviceShareConst
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

/**
 * 解除分享
 */
class DeleteShareBean : BaseBean<DeleteShareBean.Result>() {

    data class Result(var h: String)


    class Send(
        var device_uid: String,
        var user_id: String
    ) : BaseSend()


    interface ApiService {
        @DELETE(DeviceShareConst.DELETE_SHARE)
        fun delete(@Path("device_uid") device_uid: String, @Path("user_id") user_id: String): Call<DeleteShareBean>
    }
}
