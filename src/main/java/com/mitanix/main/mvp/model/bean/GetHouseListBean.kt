/*
 * Retrofit fetches a user's houses: ApiService's GET puts user_id into the path and parses the
 * reply into this bean, which wraps a House list.
 */
package com.mitanix.main.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.mvp.model.bean.House
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetHouseListBean:BaseBean<ArrayList<House>>(){
    /**
     * user_id defaults to UserManager's account id, read when Send is constructed.
     */
    data class Send(val user_id: String = UserManager.getInstance().accountId): BaseSend()
    interface ApiService{
        @GET("/v1/users/{user_id}/houses")
        fun call(@Path("user_id") user_id: String): Call<GetHouseListBean>
    }
}
