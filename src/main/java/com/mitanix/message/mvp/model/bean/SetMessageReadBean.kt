/*
 * Sends a Retrofit PUT to mark robot messages as read. The device uids go both in the Send body
 * and in the device_uids query parameter, and the user id also fills the path.
 */
package com.mitanix.message.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *Describe:设置机器人消息为已读
 */
class SetMessageReadBean : BaseBean<SetMessageReadBean.Result>(){
    interface ApiService{
        @PUT("/v1/users/{user_id}/message/status")
        fun call(@Body params:Send, @Path("user_id")user_id:String, @Query("device_uids")deviceUids:String?):Call<SetMessageReadBean>
    }
    /**
     * When only device_uids is passed, status defaults to 1 and user_id is read from UserManager's
     * accountId at construction time.
     */
    data class Send(val device_uids:String?,val status:Int = 1,val user_id:String = UserManager.instance.accountId):BaseSend()
    data class Result(val data:String?) :BaseResult()
}
