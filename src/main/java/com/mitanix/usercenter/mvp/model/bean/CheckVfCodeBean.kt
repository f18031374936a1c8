/*
 * Holds the request and reply types for a POST that checks a verification code. Send becomes the
 * JSON body, the code also fills the URL path, and the reply parses into CheckVfCodeBean with
 * Result as its payload.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.utils.UserCenterUtil
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class CheckVfCodeBean : BaseBean<CheckVfCodeBean.Result>() {

    /**
     * Omitted reason, acc_type and vc_type are filled at construction. The last two are derived
     * from account, which Kotlin evaluates first because it comes earlier in the list.
     */
    data class Send(
        val account: String,
        val vcode: String,
        val reason: Int = UserCenterConst.VF_TYPE_REGISTER,
        val acc_type: Int = UserCenterUtil.getAccountType(account),
        val vc_type: Int = UserCenterUtil.getVfType(account)
    ) : BaseSend()

    data class Result(
        val vcode: String,
        val expire: Int,
        val req_interval: Int,
        val img: String
    ) : BaseResult()

    interface ApiService {
        /**
         * The {vcode} segment comes from the separate vcode argument, not from the body.
         */
        @POST("v1/vcodes/{vcode}/vcodes")
        fun call(
            @Body params: Send,
            @Path("vcode") vcode: String
        ): Call<CheckVfCodeBean>
    }
}
