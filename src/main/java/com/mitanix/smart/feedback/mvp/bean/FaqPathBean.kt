/*
 * Describes the FAQ lookup, a Retrofit GET on the FAQ path with a lang query, answered by a
 * BaseBean that wraps the help URL and its version. Send takes its app id and language defaults
 * from AppGlobalManager.
 */
package com.mitanix.smart.feedback.mvp.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.AppGlobalManager
import com.welbelix.baselib.bean.BaseBean

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class FaqPathBean : BaseBean<FaqPathBean.Result>() {


    data class Send(val app_id: String = AppGlobalManager.getInstance().appID,
                    val lang: String = AppGlobalManager.getInstance().languageCode2) : BaseSend()

    data class Result(val help_url: String,
                      val help_Ver: String)

    interface ApiService {
        @GET("/v1/apps/eProSmart/faq")
        fun getFaqPath(@Query("lang") lang: String): Call<FaqPathBean>
    }
}
