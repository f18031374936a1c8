/*
 * Describes removing a user's share of a device: a Retrofit DELETE on the share path keyed by
 * device uid and user id, a Send with the user id defaulting to the current account, and an
 * optional-string Result.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

/**
 * Because result is a constructor property of this data class, it takes part in equals, hashCode
 * and copy.
 */
data class DeleteShareBean(
    override var result: DeleteShareBean.Result?
) : BaseBean<DeleteShareBean.Result>() {

    interface ApiService {
        @DELETE("/v1/share/devices/{device_uid}/users/{user_id}")
        fun deleteShare(
            @Path("device_uid") device_uid: String,
            @Path("user_id") user_id: String
        ): Call<DeleteShareBean>
    }

    /**
     * user_id is taken from UserManager when Send is created unless passed explicitly.
     */
    data class Send(
        val device_uid: String,
        val user_id: String = UserManager.getInstance().accountId
    ) : BaseSend()

    data class Result(
        val data: String?
    ) : BaseResult()
}
