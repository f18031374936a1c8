/*
 * Send carries only the user id, placed in the GET path; the reply's result is a MessageSummary,
 * read both by MessageServiceImpl and by MessageCenterActivity.
 */
package com.mitanix.message.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvp.model.bean.MessageSummary
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Whether the user has unread messages; data is the unread count.
 */
class GetMessageSummaryBean : BaseBean<MessageSummary>() {

    /**
     * The default id is taken when Send is constructed.
     */
    data class Send(val user_id: String = UserManager.getInstance().accountId) : BaseSend()

    interface ApiService {
        @GET("/v1/users/{user_id}/message/summary")
        fun call(@Path("user_id") user_id: String): Call<GetMessageSummaryBean>
    }
}
