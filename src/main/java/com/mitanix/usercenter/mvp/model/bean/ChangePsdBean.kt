/*
 * Describes the change-password request: Send holds the new and old passwords, Result is the
 * response payload type, and ApiService is the Retrofit PUT that returns it.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

class ChangePsdBean : BaseBean<ChangePsdBean.Result>() {

    /**
     * The new password comes first and the old one second; user_id defaults to the current account
     * id from UserManager.
     */
    data class Send(
            val new: String,
            val old: String,
            val user_id: String = UserManager.getInstance().accountId
           ) : BaseSend()

    data class Result(
            val data: String?
    ) : BaseResult()

    interface ApiService {

        @PUT("/v1/users/{user_id}/password")
        fun changePassword(@Body params: Send,@Path("user_id") user_id: String): Call<ChangePsdBean>

    }

}
