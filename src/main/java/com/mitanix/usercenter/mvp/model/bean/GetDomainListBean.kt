/*
 * Requests the API gateway servers for this app and region. Send fills the path values by default
 * with the app ID and two-letter language code from AppGlobalManager. The response yields a list
 * of Domain entries.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvp.model.bean.Domain
import com.mitanix.common.utils.AppGlobalManager
import com.welbelix.baselib.bean.BaseBean

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetDomainListBean : BaseBean<GetDomainListBean.Result>() {
    data class Send(
			val region: String = AppGlobalManager.getInstance().languageCode2,
			val app_id: String = AppGlobalManager.getInstance().appID
    ) : BaseSend() {
        init {
            // Clears isNeedAuth so this request is flagged as not needing authentication.
            isNeedAuth = false
        }
    }

    data class Result(
			val api_gws: List<Domain>
    )

    interface ApiService {
        @GET("/v1/gslb/apps/{app_id}/regions/{region}/servers")
        fun call(
            @Path("app_id") app_id: String,
            @Path("region") region: String
        ): Call<GetDomainListBean>
    }

}
