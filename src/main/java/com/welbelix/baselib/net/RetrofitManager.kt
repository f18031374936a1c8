/*
 * Builds Retrofit instances that share one Gson and one OkHttp base client. It caches them by base
 * url and interceptor list, so repeated calls return the same instance.
 */
package com.welbelix.baselib.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.welbelix.baselib.net.gson.SuperclassExclusionStrategy
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One Retrofit (Gson, RxJava2, 30 s timeouts) per base url and interceptor set, reused.
 */
object RetrofitManager {
    private const val TIMEOUT_SECONDS = 30L

    private val gson: Gson = GsonBuilder().setExclusionStrategies(SuperclassExclusionStrategy()).create()

    /**
     * Created on first use. Clients made from newBuilder share its connection pool and dispatcher
     * and add their interceptors on top.
     */
    private val baseClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    private val retrofits = HashMap<Pair<String, List<Interceptor>>, Retrofit>()

    /**
     * Interceptors are told apart by identity, so the same instances give the cached Retrofit.
     */
    @JvmStatic
    @Synchronized
    fun getRetrofit(baseUrl: String, interceptors: ArrayList<Interceptor>): Retrofit {
        // Retrofit needs a base url ending in a slash. Adding it also makes h and h/ the same
        // cache key.
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        // A copy of the list, so later changes to the caller's list do not alter a stored key.
        val key = url to interceptors.toList()
        return retrofits.getOrPut(key) {
            val builder = baseClient.newBuilder()
            interceptors.forEach { builder.addInterceptor(it) }
            Retrofit.Builder()
                .baseUrl(url)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }
}
