/*
 * Uploads user feedback, with attached images, as one multipart POST to the user's feedback path.
 * Send.apply compresses each listed image into a numbered file and wraps each file as a part named
 * file. It then passes the uploadManyPic call, with the user id, content and account text, to
 * call. The user id defaults to the current account from UserManager.
 */
package com.mitanix.smart.feedback.mvp.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.common.utils.UserManager
import com.mitanix.smart.feedback.util.BitmapCompressUtil
import com.welbelix.baselib.bean.BaseBean

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

class FeedBackBean : BaseBean<FeedBackBean.Result>() {

    data class Params(
            val content: String,
            val account: String
    )

    data class Send(
            var imageList: List<String>,
            val params: Params,
            val path: String,
            var user_id: String = UserManager.getInstance().accountId
    ) : BaseSend() {
        override fun apply(): BaseBean<*>? {
            // With an empty image list the array is empty, and only the text parts and the path
            // are sent.
            val parts = arrayOfNulls<MultipartBody.Part>(imageList.size)

            for (i in imageList.indices) {
                // The index is appended straight to path, so a path of /cache/fb_ with two images
                // gives /cache/fb_0.jpg and /cache/fb_1.jpg; every send reuses the same names.
                val filePath = path + i + ".jpg"
                BitmapCompressUtil.compressScale(imageList[i], filePath, 480, 720)
                val file = File(filePath)
                val body: RequestBody = RequestBody.create(
                        MediaType.parse("image/png"),
                        file
                )

                parts[i] = MultipartBody.Part.createFormData(
                        "file",
                        file.name,
                        body
                )
            }
            // The cast throws ClassCastException unless the inherited service is this ApiService.
            val apiService = apiService as ApiService
            return call(
                    apiService.uploadManyPic(
                            parts,
                            user_id,
                            params.content,
                            params.account
                    )
            )
        }
    }

    class Result

    interface ApiService {
        @POST("/v1/users/{user_id}/feedback")
        @Multipart
        fun uploadFeedback(
                @PartMap file: HashMap<String, RequestBody>,
                @Path("user_id") user_id: String,
                @Part("content") content: String,
                @Part("account") account: String
        ): Call<FeedBackBean>

        @POST("/v1/users/{user_id}/feedback")
        @Multipart
        fun uploadManyPic(
                @Part file: Array<MultipartBody.Part?>,
                @Path("user_id") user_id: String,
                @Part("content") content: String,
                @Part("account") account: String
        ): Call<FeedBackBean>
    }
}
