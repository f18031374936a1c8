/*
 * Defines the PUT request that assigns a device to a room by name. Send carries the room name and
 * ids, while ApiService also takes device_uid and user_id as separate path arguments. The caller
 * must pass them again, usually matching Send's values.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * 修改设备房间
 */
class ModifyDeviceRoomBean : BaseBean<BindState>() {

    /**
     * user_id defaults to the signed-in account id, read from UserManager when each Send is built.
     */
    data class Send(val name: String, val device_uid: String, val user_id: String = UserManager.getInstance().accountId) : BaseSend()

    interface ApiService {
        @PUT("/v1/users/{user_id}/devices/{device_uid}/room")
        fun call(@Body params: Send, @Path("device_uid") device_id: String, @Path("user_id") user_id: String): Call<ModifyDeviceRoomBean>
    }
}
