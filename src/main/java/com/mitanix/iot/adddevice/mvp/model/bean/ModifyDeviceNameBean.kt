/*
 * Renames a device. Send holds the new name, the device uid and a user id that defaults to
 * UserManager's accountId, and the Retrofit PUT sends it as the JSON body.
 */
package com.mitanix.iot.adddevice.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

class ModifyDeviceNameBean : BaseBean<BindState>() {

    data class Send(
        val name: String,
        val device_uid: String,
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    interface ApiService {

        @PUT("/v1/users/{user_id}/devices/{device_uid}/nick")
        fun call(@Body params: Send, @Path("device_uid") device_id: String, @Path("user_id") user_id: String): Call<ModifyDeviceNameBean>
    }

}
