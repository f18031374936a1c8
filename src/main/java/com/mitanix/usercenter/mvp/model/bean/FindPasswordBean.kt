/*
 * Holds the types for a password reset. Send carries account, account type, verification code, new
 * password and country as a POST body, and the reply parses into FindPasswordBean.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class FindPasswordBean : BaseBean<FindPasswordBean.Result>() {

    data class Result(val id: String?):BaseResult()

    data class Send(
        val account: String,
        val acc_type: String,
        val ver_code: String,
        val passwd: String,
        val country: String,
        val login_info: Login_info = Login_info()
    ) : BaseSend() {
        /**
         * Runs for every instance, marking each reset request as not needing authorization.
         */
        init {
            isNeedAuth = false
        }
    }

    interface ApiService {
        /**
         * The leading slash resolves against the host root, not the base URL's path.
         */
        @POST("/v1/user/password")
        fun findPassword(@Body params: Send): Call<FindPasswordBean>
    }
}
