/*
 * Describes the agreements request: ApiService.call sends a GET with no parameters, and the
 * response parses into this bean, whose Result holds the URL and version of the privacy and usage
 * documents.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.GET

class GetAgreementBean : BaseBean<GetAgreementBean.Result>() {

    data class Send(
        val data: String = ""
    ) : BaseSend()

    data class Result(
        val privacy_url: String,
        val privacy_ver: String,
        val usage_url: String,
        val usage_ver: String
    ) : BaseResult()

    interface ApiService {

        /**
         * The request has no path or query parameters.
         */
        @GET("/v1/user/agreements")
        fun call(): Call<GetAgreementBean>
    }
}
