/*
 * Fetches the environment list file from a server address kept in shared preferences. Send.apply
 * builds a Retrofit client for the stored envListUrl with an empty interceptor list, creates
 * ApiService and returns what the inherited call helper gives back for its request. gslbs holds a
 * nullable list of ConfigUrl entries and can only be assigned inside the class.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.SPUtils

import java.io.IOException
import java.util.ArrayList

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.http.GET

class GetConfigUrlListBean : BaseBean<Any>() {

    var gslbs: ArrayList<ConfigUrl>? = null
        private set

    data class Send(val id: String? = "") : BaseSend() {
        init {
            // Clears the inherited isNeedAuth flag as each Send is constructed, so every instance
            // starts with it false.
            isNeedAuth = false
        }

        @Throws(IOException::class)
        override fun apply(): BaseBean<*>? {
            val interceptors = ArrayList<Interceptor>()

            // A dedicated Retrofit instance with no extra interceptors; /files/env.json resolves
            // against the envListUrl setting.
            val retrofit = RetrofitManager.getRetrofit(envListUrl, interceptors)
            return call(retrofit.create(ApiService::class.java).call())
        }
    }

    companion object {
        /**
         * Preference key used by both the getter and the setter below, so a value stored through
         * the setter is what the next read returns.
         */
        const val KEY_ENV_LIST_URL = "envListUrl"

        /** Setting: the server that serves the environment list (/files/env.json); defaults to the config server. */
        var envListUrl: String
            get() = SPUtils[AppContext.getInstance().context, KEY_ENV_LIST_URL, "https://config.example"] as String
            set(url) = SPUtils.put(AppContext.getInstance().context, KEY_ENV_LIST_URL, url)
    }

    interface ApiService {
        @GET("/files/env.json")
        fun call(): Call<GetConfigUrlListBean>
    }
}
