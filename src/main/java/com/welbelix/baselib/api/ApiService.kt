package com.welbelix.baselib.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    /**
     * 断点下载
     * @param range e.g."bytes=" + (start + downloadLength)
     * @param url   real download url
     * @return Observable<ResponseBody>
     */
    @Streaming
    @GET
    fun executeDownload(@Header("Range") range: String, @Url url: String): Observable<ResponseBody>
}
