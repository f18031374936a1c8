/*
 * Describes the bind-state lookup for one device: Send pairs a device uid with a user id, and
 * ApiService places both into the path of the bind_info request.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetBindStateBean : BaseBean<BindState>() {
    /**
     * user_id defaults to the current accountId, read when the Send is built.
     */
    data class Send(
        val device_uid: String,
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()


    interface ApiService {
        @GET("/v1/users/{user_id}/devices/{device_uid}/bind_info")
        fun call(@Path("device_uid") device_uid: String, @Path("user_id") user_id: String): Call<GetBindStateBean>
    }
}
