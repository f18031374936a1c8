/*
 * Models logging out as a DELETE of the user's access token resource, with the parsed response
 * carrying an optional string in Result.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

class LogoutBean: BaseBean<LogoutBean.Result>() {



    data class Result(val data: String?): BaseResult()
    /**
     * The default user_id is read from UserManager each time a Send is constructed.
     */
    data class Send(val user_id: String = UserManager.getInstance().accountId): BaseSend()
    interface ApiService{

        //登出
        @DELETE("/v1/users/{user_id}/access_token")
        fun logout(@Path("user_id") user_id:String): Call<LogoutBean>
    }

}
