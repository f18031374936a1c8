/*
 * Describes the app upgrade check: Send holds the app id, platform and language, ApiService maps
 * them into the version endpoint's path and query, and the reply deserializes into a
 * GetAppUpgradeVersionBean whose Result holds the checksum, download url, notes, force flag and
 * latest version.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.AppGlobalManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 获取APP升级版本的api
 */
class GetAppUpgradeVersionBean : BaseBean<GetAppUpgradeVersionBean.Result>() {
    /**
     * The app id and language defaults are read from AppGlobalManager each time a Send is built,
     * so only the platform is a fixed value.
     */
    data class Send(
        val app_id: String = AppGlobalManager.getInstance().appID,
        val platform_id: String = "android",
        val lang: String = AppGlobalManager.getInstance().languageCode2
    ) : BaseSend()

    data class Result(
        val check_sum: String,
        val download_url: String,
        val release_notes: String,
        val force_upgrade: Boolean,
        val last_version: String
    ) : BaseResult()

    interface ApiService {
        /**
         * App版本升级
         * */
        @GET("/v1/ota/apps/{app_id}/platforms/{platform_id}/version")
        fun call(@Path("app_id") app_id: String,
                 @Path("platform_id") platform_id: String,
                 @Query("lang") lang: String): Call<GetAppUpgradeVersionBean>
    }
}
