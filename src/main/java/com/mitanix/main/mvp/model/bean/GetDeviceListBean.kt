/*
 * Describes the device list request for a user: Send holds the filters and ApiService maps them
 * onto the devices endpoint, whose reply is a bean carrying a list of SweepRobotDevice.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetDeviceListBean : BaseBean<java.util.ArrayList<SweepRobotDevice>>() {


    /**
     * is_online and is_shared default to null, and Retrofit leaves null query values out of the
     * URL; room_id defaults to "0" and user_id to the current accountId.
     */
    data class Send(
        val is_online: Int? = null,
        val is_shared: Int? = null,
        val room_id: String = "0",
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    interface ApiService {
        @GET("/v1/users/{user_id}/devices")
        fun getDeviceList(
            @Path("user_id") user_id: String,
            @Query("is_online") is_online: Int?,
            @Query("is_shared") is_shared: Int?,
            @Query("room_id") room_id: String
        ): Call<GetDeviceListBean>
    }

}
