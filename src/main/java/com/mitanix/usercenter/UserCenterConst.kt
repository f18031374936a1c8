/*
 * Gathers the user-center's constants in one companion object: server path templates, login-mode,
 * verification-code and account-type codes, agreement ids, help page addresses, and order and
 * payment codes. Most are compile-time constants. The help addresses are built from the global
 * language code when the companion is first initialized.
 */
package com.mitanix.usercenter

import com.mitanix.common.utils.AppGlobalManager

class UserCenterConst {
    companion object {
        /**
         * Braced segments such as {user_id} are placeholders in these path templates.
         */
        const val BIND_EMAIL = "/v1/users/{user_id}/email"
        const val BIND_PHONE = "/v1/users/{user_id}/phone"
        const val CHANGE_PASSWORD = "/v1/users/{user_id}/password"
        const val DELETE_ACCOUNT = "/v1/users/{user_id}"
        const val CHECK_VFCODE = "v1/vcodes/{vcode}/vcodes"
        const val FIND_PASSWORD = "/v1/user/password"
        const val GET_VFCODE = "/v1/vcodes"
        const val LOGIN = "/v1/user/access_token"
        /**
         * LOGOUT and REFRESH_TOKEN share one path, as do GET_USERINFO and CHANGE_BASE_USERINFO, so
         * the path alone does not tell these requests apart.
         */
        const val LOGOUT = "/v1/users/{user_id}/access_token"
        const val REFRESH_TOKEN = "/v1/users/{user_id}/access_token"
        const val REGISTER = "/v1/users"
        const val GET_USERINFO = "/v1/users/{user_id}/base_info"
        const val CHANGE_BASE_USERINFO = "/v1/users/{user_id}/base_info"
        const val GET_COUNTRY_LIST = "getCountryList"
        const val GET_FAQ_PATH = "/v1/apps/eProSmart/faq"
        const val MODIFY_AVATAR = "/v1/users/{user_id}/avatar"
        const val GET_AGREEMENTS = "/v1/user/agreements"

        const val GET_DOMAIN_LIST = "/v1/gslb/apps/{app_id}/regions/{region}/servers"

        const val LOGIN_MODE_EMAIL_PWD = 1
        const val LOGIN_MODE_EMAIL_VC = 2
        const val LOGIN_MODE_PHONE_PWD = 3
        const val LOGIN_MODE_PHONE_VC = 4

        /**
         * This second set of login-mode codes overlaps the first. For example, 2 is both
         * LOGIN_MODE_EMAIL_VC and LOGIN_MODE_PASSWORD, so a value has meaning only within the set
         * it came from.
         */
        const val LOGIN_MODE_ACC_PWD = 0
        const val LOGIN_MODE_PASSWORD = 2
        const val LOGIN_MODE_VFCODE = 1


        const val VF_TYPE_REGISTER  = 1  //注册
        const val VF_TYPE_LOGIN = 2
        const val VF_TYPE_FIND_PASSWORD = 4    //找回密码
        const val VF_TYPE_MODIFY_PASSWORD = 3  //修改密码
        const val VF_TYPE_BIND_ACCOUNT  = 6    //绑定手机/邮箱
        /**
         * The channel codes reuse the purpose codes' numbers: 2 is both VF_TYPE_EMAIL and
         * VF_TYPE_LOGIN.
         */
        const val VF_TYPE_EMAIL = 2
        const val VF_TYPE_PHONE  = 1
        const val VF_TYPE_PIC = 3
        const val VF_TYPE_CANCEL_ACCOUNT = 5 //删除账号
        const val VF_TYPE_LOGIN_CHANGE = 7 //修改账号登录

        val USER_AGREEMENT = "1"
        val PRIVACY_AGREEMENT = "0"

        const val VERSION = "/v1"

        /**
         * This is read once, so a later language change does not alter the address.
         * COMMON_QUESTION is a var and can be reassigned.
         */
        val ASSISTANCE_CENTER = "https://h5.example/index.php?app=SampleBrand&lang=${AppGlobalManager.getInstance().languageCode}&t=ysxy"
        var COMMON_QUESTION = if (AppGlobalManager.getInstance().languageCode == "cn") "http://203.0.113.5/app_help/" else "http://203.0.113.5/app_help/#/?lang=en"

        const val KEY_WIFI_JSON = "wifi_json"
        const val KEY_COUNTRY_DOMAIN_JSON = "country_domains"
        const val KEY_COUNTRYS = ""

        /**
         * checkAccount validates only the email and phone types.
         */
        const val ACCOUNT_TYPE_USER_ID = 0
        const val ACCOUNT_TYPE_EMAIL = 1
        const val ACCOUNT_TYPE_PHONE = 2

        const val CURRENT_COUNTRY_CODE = "current_country_code"

        const val ORDER_TYPE_BUY_CLOUD_PACKAGE = 0//购买云套餐
        const val ORDER_STATUS_UNPAID = "unpaid"//未支付的订单
        const val ORDER_STATUS_PAID = "paid"//已支付的订单
        const val ORDER_STATUS_CANCELED = "canceled"//已取消的订单
        const val PAY_STATUS_SUCCESS = 0//支付成功
        const val PAY_STATUS_FAIL = 1//支付失败
        const val PAY_STATUS_CANCEL = 2//支付取消

        const val PAY_MODE_PAYPAL = 0

    }
}
