/*
 * Models the product catalogue returned by a GET on /v1/products. The bean's result holds a list
 * of products, and each product embeds its vendor's details. A Retrofit interface declares the
 * call that returns this bean.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.GET

class GetProductListBean: BaseBean<GetProductListBean.Result>() {


data    class Result(
        val products: List<Product>
    ) {
        data class Product(
            val code: String,
            val name: String,
            val vendor : Vendor,
            val icon_url:String,
            val logo_url:String,
            val vendor_id:Int,
            val net_config:List<Int>,
            val bind_mode:Int
        )
        {
            data class Vendor(
                val name: String,
                val address: String,
                val description: String,
                val vendor_id: Int,
                val logo_url: String
            )
        }
    }

    data class Send(val catagory: String? = null) : BaseSend()

    interface ApiService {
        /**
         * The call takes no parameters, so every request asks for the same full list.
         */
        @GET("/v1/products")
        fun getProductList(): Call<GetProductListBean>
    }
}
