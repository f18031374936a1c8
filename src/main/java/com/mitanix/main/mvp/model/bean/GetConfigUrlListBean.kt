package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.net.RetrofitManager

import java.io.IOException
import java.util.ArrayList

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.http.GET

class GetConfigUrlListBean : BaseBean<Any>() {

    /**
     * Readable by callers but only assignable inside this class.
     */
    var gslbs: ArrayList<ConfigUrl>? = null
        private set

    data class Send(val id: String? = "") : BaseSend() {
        init {
            // This request is sent without auth.
            isNeedAuth = false
        }

        @Throws(IOException::class)
        override fun apply(): BaseBean<*>? {
            val httpClients = ArrayList<Interceptor>()

            // A dedicated Retrofit instance with no extra interceptors; /files/env.json resolves
            // against this base URL.
            val retrofit = RetrofitManager.getRetrofit("https://config.example", httpClients)
            return call(retrofit.create(ApiService::class.java).call())
        }
    }

    interface ApiService {
        @GET("/files/env.json")
        fun call(): Call<GetConfigUrlListBean>
    }
}
