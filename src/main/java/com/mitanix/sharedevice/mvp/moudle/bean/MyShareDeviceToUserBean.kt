/*
 * Models the response that lists users tied to a shared device, and declares the Retrofit GET that
 * fetches it. Send carries the same user and device identifiers that the call takes as path
 * parameters.
 */
package com.mitanix.sharedevice.mvp.moudle.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.sharedevice.DeviceShareConst
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class MyShareDeviceToUserBean : BaseBean<MyShareDeviceToUserBean.Result>() {

    data class Result(val users: List<Users>) {
        /**
         * country_name is the only nullable, reassignable field and accepts any JSON type; every
         * other field is declared non-null.
         */
        data class Users(val nick: String,
                         val sex: Int,
                         val age: Int,
                         val phone: String,
                         val email: String,
                         val account: String,
                         val country: String,
                         val avatar_url: String,
                         val user_id: Int,
                         var country_name: Any?,
                         val share_code: String)
    }

    data class Send(val user_id: String, val device_uid: String) : BaseSend()

    interface ApiService {
        /**
         * Both arguments fill same-named placeholders in the MY_SHARE_USERS path template, so that
         * template must contain {user_id} and {device_uid}.
         */
        @GET(DeviceShareConst.MY_SHARE_USERS)
        fun getShareList(@Path("user_id") user_id: String, @Path("device_uid") device_uid: String): Call<MyShareDeviceToUserBean>
    }
}
