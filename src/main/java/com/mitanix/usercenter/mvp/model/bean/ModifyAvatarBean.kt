/*
 * Uploads a new avatar image for a user and returns the resulting avatar URL in Result. Send.apply
 * wraps the file as a multipart part and calls the PUT endpoint through the inherited apiService.
 * The user id fills the URL path and defaults to UserManager's current account.
 */
package com.mitanix.usercenter.mvp.model.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.BaseResult

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

class ModifyAvatarBean : BaseBean<ModifyAvatarBean.Result>() {


    data class Send(var image:File,var user_id:String = UserManager.getInstance().accountId) :BaseSend(){
        override fun apply(): BaseBean<*> {
            //设置请求的Body
            val map:HashMap<String,RequestBody> = HashMap()
            val requestBody = RequestBody.create(MediaType.parse("image/png"), image)
            val body = MultipartBody.Part.createFormData("file", image.name,requestBody)
            val call =  (apiService as ApiService).modifyAvatar(map,body,user_id)
            // Hands the Retrofit call to the inherited call helper and casts its result to
            // BaseBean.
            return call(call) as BaseBean<*>
        }
    }


    data class Result(val avatar_url: String) :BaseResult()
    interface ApiService{
        @PUT("/v1/users/{user_id}/avatar")
        @Multipart
        fun modifyAvatar(@PartMap map: HashMap<String, RequestBody>,
                         @Part image: MultipartBody.Part,@Path("user_id") user_id:String
                            ): Call<ModifyAvatarBean>

        //多张图片上传
        @POST("fileUpload.zy")
        @Multipart
        fun uploadManyImage(@Part file: Array<MultipartBody.Part>): Call<ModifyAvatarBean>
    }
}
