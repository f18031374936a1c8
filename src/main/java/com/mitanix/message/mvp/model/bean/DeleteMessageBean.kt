/*
 * Send holds the parameters; ApiService sends them as the path user_id and the message_uids query
 * of a DELETE; Result's data may be null.
 */
package com.mitanix.message.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Deletes messages by uid; message_uids is a comma-separated list.
 */
class DeleteMessageBean : BaseBean<DeleteMessageBean.Result>() {

    /**
     * user_id is read from UserManager when Send is built, not when the request is sent.
     */
    data class Send(
        val message_uids: String,
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    data class Result(val data: String?)

    interface ApiService {
        @DELETE("/v1/users/{user_id}/messages")
        fun call(
            @Path("user_id") user_id: String,
            @Query("message_uids") message_uids: String
        ): Call<DeleteMessageBean>
    }
}
