/*
 * Describes the POST to /v1/vcodes that requests a code for an account, with Send as the request
 * body and Result as the response payload. Unless set, Send fills acc_type and vc_type from the
 * account through UserCenterUtil, and reason defaults to VF_TYPE_REGISTER.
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

class GetVfCodeBean: BaseBean<GetVfCodeBean.Result>() {

    data class Result(
        val vcode: String,
        val expire: Int,
        val req_interval: Int,
        val img: String
    ) : BaseResult()

    interface ApiService {

        @POST("/v1/vcodes")
        fun getVfCode(@Body params: Send): Call<GetVfCodeBean>
    }

    /**
     * Defaults are evaluated in declaration order, so acc_type and vc_type are derived from the
     * account passed in. acc_type is sent as the string form of getAccountType.
     */
    data class Send(
        val account: String,
        val reason: Int = UserCenterConst.VF_TYPE_REGISTER,
        val acc_type: String = UserCenterUtil.getAccountType(account).toString(),
        val vc_type: Int = UserCenterUtil.getVfType(account)
    ) : BaseSend()

}
