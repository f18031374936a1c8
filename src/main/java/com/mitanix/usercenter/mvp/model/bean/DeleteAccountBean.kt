/*
 * Holds the types for deleting an account. Send gathers the verification code and the user's
 * account, account type and id. ApiService sends them as a DELETE with the id in the path and the
 * rest as query parameters.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.bean.BaseBean

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path
import retrofit2.http.Query

class DeleteAccountBean : BaseBean<DeleteAccountBean.Result>() {

    data class Result(
        val data: String?
    )

    /**
     * Omitted account and user_id default to the current user at construction. acc_type is then
     * derived from whichever account results.
     */
    data class Send(
        val ver_code: String,
        val account: String = UserCenterUtil.username,
        val acc_type: Int = UserCenterUtil.getAccountType(account),
        val user_id:String = UserManager.getInstance().accountId
    ): BaseSend()


    interface ApiService {
        /**
         * The leading slash makes Retrofit resolve this against the host root, dropping any path
         * in the base URL.
         */
        @DELETE("/v1/users/{user_id}")
        fun call(
            @Path("user_id")
            user_id: String,

            @Query("ver_code")
            ver_code: String,

            @Query("account")
            account: String,

            @Query("acc_type")
            acc_type: Int
        ): Call<DeleteAccountBean>
    }
}
