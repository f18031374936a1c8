/*
 * Describes the request for a product's control panel page: Send carries the product code,
 * ApiService puts it into the control_page_info path, and the reply deserializes into a bean whose
 * Result holds the H5 page url, the user manual url and the H5 version.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetDeviceControlPathBean : BaseBean<GetDeviceControlPathBean.Result>() {

    data class Send(
        val product_code: String
    ) : BaseSend()

    data class Result(
        val h5_url: String,
        val user_manual_url: String,
        val h5_ver: String
    ) : BaseResult()

    interface ApiService {
        /**
         * 请求设备控制面板页H5的信息
         */
        @GET("/v1/products/{product_code}/control_page_info")
        fun call(
            @Path("product_code")
            product_code: String
        ): Call<GetDeviceControlPathBean>
    }
}
