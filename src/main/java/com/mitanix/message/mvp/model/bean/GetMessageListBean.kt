/*
 * Send holds the list type, device, page and user; ApiService sends the first three as query
 * parameters and the user in the path, all as strings.
 */
package com.mitanix.message.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * One page of messages: type "0" system messages, "1" the messages of device_uid.
 */
class GetMessageListBean : BaseBean<GetMessageListBean.Result>() {

    data class Send(
        val type: String,
        val device_uid: String,
        val page: String,
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    /**
     * A reply without messages leaves this null rather than an empty list, so readers have to
     * handle null.
     */
    data class Result(val messages: ArrayList<SweepRobotMessage>?)

    interface ApiService {
        @GET("/v1/users/{user_id}/messages")
        fun call(
            @Path("user_id") user_id: String,
            @Query("type") type: String,
            @Query("device_uid") device_uid: String,
            @Query("page") page: String
        ): Call<GetMessageListBean>
    }
}
