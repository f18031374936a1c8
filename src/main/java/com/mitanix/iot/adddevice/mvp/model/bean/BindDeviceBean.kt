/*
 * Defines the device-binding exchange: a request body with the device, nickname, room and user
 * ids, a result holding a nullable string, and a Retrofit POST that also places the user and
 * device ids in the URL path.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class BindDeviceBean : BaseBean<BindDeviceBean.Result>() {
    data class Send(
        val device_id: String,
        val device_nick: String,
        val room_name: String,
        val user_id: String = UserManager.instance.accountId) : BaseSend()

    data class Result(val data: String?)

    interface ApiService {
        /**
         * The path ids are separate arguments, so the caller must pass the same values as the body
         * fields.
         */
        @POST("/v1/users/{user_id}/devices/{device_id}")
        fun bindDevice(@Body params: Send,
                       @Path("device_id") device_id: String,
                       @Path("user_id") user_id: String): Call<BindDeviceBean>
    }
}
