/*
 * Describes the request that updates nick, age and sex: Send is the body, Result carries a code,
 * and ApiService is the Retrofit PUT that returns the bean.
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

class ChangeBaseUserInfoBean : BaseBean<ChangeBaseUserInfoBean.Result>() {

    /**
     * Omitted fields fall back to age 1970, sex 1 and the current account id, so Send(nick) alone
     * still fills all four fields.
     */
    data class Send(
            val nick: String,
            val age: Int=1970,//未设置时的默认值
            val sex: Int=1,
            val user_id : String = UserManager.getInstance().accountId
    ) : BaseSend()

    data class Result(
            val code: String
    ) : BaseResult()

    interface ApiService {

        @PUT("/v1/users/{user_id}/base_info")
        fun changeBaseUserInfo(@Body params: Send,@Path("user_id")  user_id: String): Call<ChangeBaseUserInfoBean>

    }

}
