/*
 * Registers a new account with a POST to /v1/users. Send carries the account, its type, the
 * verification code, the password, an optional auth token, the country and the login info. Result
 * returns the created User with its tokens and expire value.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvp.model.bean.User
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class RegisterBean : BaseBean<RegisterBean.Result>() {


    data class Result(val user: User,
                      val expire: Int,
                      val access_token: String,
                      val refresh_token: String) : BaseResult()


    data class Send(val account: String,
                    val acc_type: Int,
                    val ver_code: String,
                    val passwd: String,
                    val auth_token: String?,
                    val country: String,
                    val login_info: Login_info = Login_info()) : BaseSend(){
        /**
         * Sets the inherited isNeedAuth flag to false for this request.
         */
        init {
            isNeedAuth = false
        }
    }


    interface ApiService {
        @POST("/v1/users")
        fun register(@Body params: Send): Call<RegisterBean>
    }



}
