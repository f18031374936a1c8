/*
 * Models the room list of one house. Send carries the house id and the user id, and the Retrofit
 * call puts both into the path of a GET that returns this bean with its rooms in Result.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 获取房间信息
 */
class GetRoomListBean : BaseBean<GetRoomListBean.Result>() {

    data class Send(
            val house_id: String,
            val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    data class Result(
            val rooms: ArrayList<Room>
    ) : BaseResult()
    
    interface ApiService {

        @GET("/v1/users/{user_id}/houses/{house_id}/rooms")
        fun call(
                @Path("user_id") user_id: String,
                @Path("house_id") house_id: String
        ): Call<GetRoomListBean>
    }

}
