/*
 * Models a share-info response from a Retrofit endpoint and the call that fetches it. Result holds
 * two lists: devices the caller owns, each with the users it is shared with, and devices shared to
 * the caller, each with one user. Send pairs the same user_id and flag arguments that getShareInfo
 * takes, and getShareInfo returns a Call whose body is this class.
 */
package com.mitanix.sharedevice.mvp.moudle.bean

import com.mitanix.common.mvp.model.BaseSend
import com.mitanix.sharedevice.DeviceShareConst
import com.welbelix.baselib.bean.BaseBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The type argument sets Result as the payload type given to BaseBean.
 */
class ShareInfoBean : BaseBean<ShareInfoBean.Result>() {

    /**
     * Either list may come back empty, and code that reads them has to allow for that.
     */
    data class Result(
        val my_devices: List<My_devices>,
        val shared_devices: List<Shared_devices>
    ) {
        /**
         * Each owned device carries a list of users, while a shared device carries a single user.
         */
        data class My_devices(
            val device_info: Device_info,
            val users: List<Users>
        ) {
            data class Device_info(
                val product: Product,
                val category: Category,
                val deviceSn: String,
                val device_uid: String,
                val device_name: String,
                val is_online: Boolean,
                val is_shared: Boolean,
                val room_name: String
            ) {
                data class Product(
                    val code: String,
                    val name: String,
                    val vendor: Vendor,
                    val icon_url: String,
                    val vendor_id: Int,
                    val net_config: List<String>,
                    val logo_url: String
                ) {
                    data class Vendor(
                        val name: String,
                        val address: String,
                        val description: String,
                        val logo_url: String
                    )
                }

                data class Category(
                    val code: String,
                    val name: String,
                    val icon_url: String
                )
            }
        }

        /**
         * The nested types here repeat those under My_devices field for field but are separate
         * classes. A Device_info from one branch cannot be passed where the other is expected.
         */
        data class Shared_devices(
            val device_info: Device_info,
            val user: User
        ) {
            data class Device_info(
                val product: Product,
                val category: Category,
                val deviceSn: String,
                val device_uid: String,
                val device_name: String,
                val is_online: Boolean,
                val is_shared: Boolean,
                val room_name: String
            ) {
                data class Product(
                    val code: String,
                    val name: String,
                    val vendor: Vendor,
                    val icon_url: String,
                    val vendor_id: Int,
                    val net_config: List<String>,
                    val logo_url: String
                ) {
                    data class Vendor(
                        val name: String,
                        val address: String,
                        val description: String,
                        val logo_url: String
                    )
                }

                data class Category(
                    val code: String,
                    val name: String,
                    val icon_url: String
                )
            }

            /**
             * Differs from Users by adding status and share_code, and its country_name is a
             * non-null String.
             */
            data class User(
                val nick: String,
                val sex: Int,
                val age: Int,
                val phone: String,
                val email: String,
                val account: String,
                val country: String,
                val status: Int,
                val avatar_url: String,
                val user_id: Int,
                val country_name: String,
                val share_code: String
            )
        }

        /**
         * country_name is a nullable Any, unlike the String in Shared_devices.User, so readers
         * must check its type before using it as text.
         */
        data class Users(
            val nick: String,
            val sex: Int,
            val age: Int,
            val phone: String,
            val email: String,
            val account: String,
            val country: String,
            val avatar_url: String,
            val user_id: Int,
            var country_name: Any?
        )
    }

    /**
     * Holds the same two arguments that getShareInfo takes as separate parameters.
     */
    data class Send(
        var user_id: String,
        var flag: Int
    ) : BaseSend()

    interface ApiService {
        /**
         * Retrofit fills the {user_id} placeholder in this relative URL and appends flag as a
         * query parameter. If the path has no {user_id} segment, Retrofit throws when building the
         * request. No request is sent until the returned Call is executed or enqueued.
         */
        @GET(DeviceShareConst.SHARE_INFO)
        fun getShareInfo(
            @Path("user_id") user_id: String,
            @Query("flag") flag: Int
        ): Call<ShareInfoBean>
    }
}
