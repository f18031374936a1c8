/*
 * Describes the bind-phone request: Send is the body, Result is the payload type of the response
 * bean, and ApiService is the Retrofit PUT that returns it.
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

class BindPhoneBean : BaseBean<BindPhoneBean.Result>() {

    data class Send(
            val phone: String,
            val vcode: String,
            val operation_type: String,
            val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    data class Result(
            val data: String?
    ) : BaseResult()

    interface ApiService {

        /**
         * Retrofit fills {user_id} from the second argument, separately from the user_id field of
         * Send.
         */
        @PUT("/v1/users/{user_id}/phone")
        fun call(@Body params: Send, @Path("user_id") user_id: String) : Call<BindPhoneBean>

    }

}
