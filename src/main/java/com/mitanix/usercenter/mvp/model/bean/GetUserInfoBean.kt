/*
 * Fetches a user's basic profile. ApiService.getUserInfo puts the user ID into the path, and
 * Result carries the avatar URL and nickname, with sex and age as integers.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetUserInfoBean : BaseBean<GetUserInfoBean.Result>() {

    /**
     * By default, user_id is the current account ID taken from UserManager.
     */
    data class Send(
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    data class Result(
        val avatar_url: String,
        val nick: String,
        val sex: Int,
        val age: Int
    ) : BaseResult()

    interface ApiService {

        @GET("/v1/users/{user_id}/base_info")
        fun getUserInfo(@Path("user_id") user_id: String): Call<GetUserInfoBean>
    }
}
