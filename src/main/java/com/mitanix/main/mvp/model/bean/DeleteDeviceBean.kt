/*
 * Describes the delete-device call: a Retrofit interface issuing an HTTP DELETE on a user's device
 * path, a Send holding both path values, and a Result wrapping an optional string payload.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

class DeleteDeviceBean : BaseBean<DeleteDeviceBean.Result>() {

    interface ApiService {
        /**
         * Retrofit fills both placeholders from the annotated arguments, so argument order does
         * not affect the URL.
         */
        @DELETE("/v1/users/{user_id}/devices/{device_id}")
        fun deleteDevice(
            @Path("device_id") device_id: String,
            @Path("user_id") user_id: String
        ): Call<DeleteDeviceBean>
    }

    /**
     * user_id is read from UserManager's accountId when Send is constructed, so callers normally
     * pass only device_id.
     */
    data class Send(
        val device_id: String,
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    data class Result(
        val data: String?
    ) : BaseResult()
}
