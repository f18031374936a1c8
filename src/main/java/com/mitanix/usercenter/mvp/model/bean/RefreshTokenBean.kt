/*
 * Requests a fresh token pair. Send posts the stored refresh token and user id, and the id also
 * fills the URL path. Result holds the new expire value plus the new access and refresh tokens.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class RefreshTokenBean:BaseBean<RefreshTokenBean.Result>(){

    data class Send(val refresh_token:String = UserManager.getInstance().refreshToken,
                    val user_id:String = UserManager.getInstance().accountId)
        :BaseSend(){
        /**
         * Sets the inherited isNeedAuth flag to false for this request.
         */
        init {
            isNeedAuth = false
        }
    }

    data class Result(val expire:Int,
                      val access_token:String,
                      val refresh_token:String):BaseResult()


    interface ApiService{
        @POST("/v1/users/{user_id}/access_token")
        fun call(@Body params: Send, @Path("user_id") user_id:String): Call<RefreshTokenBean>
    }


}
