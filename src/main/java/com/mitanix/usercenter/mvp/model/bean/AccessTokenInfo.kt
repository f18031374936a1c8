package com.mitanix.usercenter.mvp.model.bean

import java.io.Serializable

/**
 *  描述： 存储access_token 的 bean
 */

data class AccessTokenInfo(
        //存储的时间
        val saveTimeMills:Long,
        /**
         * {"expire":604800,"access_token":"<ACCESS_TOKEN>"}
         */
        val expire: Int,
        val access_token: String
):Serializable
