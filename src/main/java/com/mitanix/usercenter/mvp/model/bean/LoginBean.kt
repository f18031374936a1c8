/*
 * Describes the POST to /v1/user/access_token, with Send as the request body and Result as the
 * response payload carrying user, expire and both tokens. Send embeds a default Login_info and
 * turns off the BaseSend isNeedAuth flag.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvp.model.bean.User
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户登录, 登录成功返回 access_token
 */
class LoginBean : BaseBean<LoginBean.Result>() {

    data class Result(
        val user: User,
        val expire : Int,
        val access_token: String,
        val refresh_token : String
    ): BaseResult()

    interface ApiService {

        @POST("/v1/user/access_token")
        fun login(@Body params: Send): Call<LoginBean>

    }

    /**
     * ver_code and auth_token are nullable, so either can be left out. acc_type is an Int here,
     * unlike the string acc_type in GetVfCodeBean.Send.
     */
    data class Send(
        val account: String,
        val acc_type: Int, // 账号类型
        val ver_code: String?, // 验证码
        val passwd: String,
        val auth_token: String?,
        val country : String,
        val login_info: Login_info = Login_info()
    ) : BaseSend(){
        /**
         * This runs after BaseSend has been initialised, so every Send ends with isNeedAuth false
         * whatever the base class set.
         */
        init {
            isNeedAuth = false
        }
    }

}
