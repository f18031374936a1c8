/*
 * Keeps the signed-in session and profile in shared preferences and adds helpers for the login and
 * account screens. Tokens, domain and user are each stored as JSON through AppBusManager under a
 * key constant from the end of the companion, and their getters return null when the stored string
 * is empty. Token checks compare the current time with save time plus lifetime minus one minute,
 * and authToken uses a valid refresh token to fetch a new pair once the access token lapses. The
 * profile setters read the stored user, change one field and write the whole user back. Other
 * helpers validate input with toasts, mask emails, load avatars, build the clickable agreement
 * text and classify accounts as phone or email.
 */
package com.mitanix.usercenter.utils

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.common.mvp.model.bean.Domain
import com.mitanix.common.mvp.model.bean.User
import com.mitanix.common.net.ActionUtils
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.common.utils.UserManager
import com.mitanix.usercenter.R
import com.mitanix.usercenter.UserCenterConst
import com.mitanix.usercenter.mvp.model.bean.AccessTokenInfo
import com.mitanix.usercenter.mvp.model.bean.Country
import com.mitanix.usercenter.mvp.model.bean.RefreshTokenBean
import com.mitanix.usercenter.mvp.model.bean.RefreshTokenInfo
import com.mitanix.usercenter.ui.activity.AgreementActivity
import com.google.gson.reflect.TypeToken
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.Md5
import com.welbelix.baselib.utils.SPUtils
import com.welbelix.baselib.utils.ToastUtil
import com.welbelix.baselib.utils.ValidateUtils
import com.welbelix.baselib.utils.ext_loadCircleImage
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.CircleImageView
import java.util.regex.Pattern

/**
 * Holds only a companion object, so every member is used as UserCenterUtil.x without an instance.
 */
class UserCenterUtil {
    companion object {

        /**
         * 接口数据相关
         */
        var accessTokenInfo: AccessTokenInfo?

            inline get() {
                // Each read goes back to SPUtils, so a value written elsewhere is seen on the next
                // access; the "" default turns a missing key into null here.
                val json = SPUtils.get(AppContext.getInstance().context, ACCESS_TOKEN, "") as String
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                return AppBusManager.fromJson(json, AccessTokenInfo::class.java)
            }

            /**
             * logout assigns null here to clear the token; when toJson returns null the key is
             * written as an empty string, which the getter reads as absent.
             */
            inline set(tokenInfo) {
                SPUtils.put(AppContext.getInstance().context, ACCESS_TOKEN, AppBusManager.toJson(tokenInfo)
                        ?: "")
            }

        /**
         * 域名
         */
        fun getDomain(): Domain? {
            val json = SPUtils.get(AppContext.getInstance().context, KEY_DOMAIN, "") as String
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return AppBusManager.fromJson(json, Domain::class.java)
        }

        fun setDomain(domain: Domain) {
            SPUtils.put(AppContext.getInstance().context, KEY_DOMAIN, AppBusManager.toJson(domain) ?: "")

        }
        /**
         * Kept apart from the access token so it can stay valid after the access token expires;
         * authToken writes both together.
         */
        var refreshTokenInfo: RefreshTokenInfo?
            inline get() {
                val json = SPUtils.get(AppContext.getInstance().context, REFRESH_TOKEN, "") as String
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                return AppBusManager.fromJson(json, RefreshTokenInfo::class.java)
            }
            inline set(refreshTokenInfo) {
                SPUtils.put(AppContext.getInstance().context, REFRESH_TOKEN, AppBusManager.toJson(refreshTokenInfo) ?: "")
            }

        /**
         * 用户信息
         */
        var user: User?
            inline get() {
                val json = SPUtils.get(AppContext.getInstance().context, USER_JSON, "") as String
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                return AppBusManager.fromJson(json, User::class.java)
            }
            inline set(user) {
                SPUtils.put(AppContext.getInstance().context, USER_JSON, AppBusManager.toJson(user) ?: "")
            }

        var username: String
            inline get() = SPUtils.get(AppContext.getInstance().context, USER_NAME, "") as String
            inline set(name) {
                SPUtils.put(AppContext.getInstance().context, USER_NAME, name)
            }
        var password: String
            inline get() = SPUtils.get(AppContext.getInstance().context, PASSWORD, "") as String
            inline set(name) {
                SPUtils.put(AppContext.getInstance().context, PASSWORD, name)
            }
        var countryCode: String
            inline get() = SPUtils.get(AppContext.getInstance().context, COUNTRY_CODE, "") as String
            inline set(countryCode) {
                SPUtils.put(AppContext.getInstance().context, COUNTRY_CODE, countryCode)
            }
        var country: String
            inline get() = SPUtils.get(AppContext.getInstance().context, COUNTRY_NAME, "") as String
            inline set(countryName) {
                // Normalises the mainland display name before storing, so the getter returns "中国"
                // for either spelling.
                var countryName = countryName
                if ("中国大陆" == countryName) {
                    countryName = "中国"
                }
                SPUtils.put(AppContext.getInstance().context, COUNTRY_NAME, countryName)
            }
        var orderedCountries: ArrayList<Country>
            get() {
                // Uses the SPUtils overload that takes SP_FILE_COUNTRY, so the list lives in its
                // own preferences file. An empty file gives an empty list, and the TypeToken
                // carries the element type so the JSON is decoded as Country objects.
                val json = SPUtils.get(SP_FILE_COUNTRY, AppContext.getInstance().context, KEY_COUNTRYS, "") as String
                if (TextUtils.isEmpty(json)) {
                    return arrayListOf()
                }
                val type = object : TypeToken<ArrayList<Country>>() {}.type
                return AppBusManager.fromJson<ArrayList<Country>>(json, type)!!
            }
            set(countrys) {
                SPUtils.put(SP_FILE_COUNTRY, AppContext.getInstance().context, KEY_COUNTRYS, AppBusManager.toJson(countrys)!!)
            }

        val email: String
            get() {
                val user = user
                return if (user != null && user.email != null) {
                    user.email!!
                } else ""
            }

        /**
         * Stores a copy of the user that carries the new email; when no user is stored, null is
         * written back and nothing changes.
         */
        fun setEmail(email: String) {
            var user: User? = user
            if (null != user) {
                user = user.copy(email = email)
            }
            this.user = user
        }

        val phone: String
            get() {
                val user = user
                return if (user != null && user.phone != null) {
                    user.phone!!
                } else ""
            }

        /**
         * Changes the freshly decoded instance in place, and the change lasts only because the
         * whole user is written back on the next line.
         */
        fun setPhone(phone: String) {
            var user: User? = user
            if (null != user) {
                user.phone = phone
            }
            this.user = user
        }

        val picUrl: String
            get() {
                val user = user
                return if (user != null && user.avatar_url != null) {
                    user.avatar_url!!
                } else ""
            }

        fun setPicUrl(picUrl: String) {
            var user: User? = user
            if (null != user) {
                user.avatar_url = picUrl
            }
            this.user = user
        }

        val nickName: String
            get() {
                val user = user
                return if (user != null && user.nick != null) {
                    user.nick!!
                } else ""
            }

        fun setNickName(nickname: String) {
            var user: User? = user
            if (null != user) {
                user.nick = nickname
            }
            this.user = user
        }


        /**
         * deviceId and pushId both always return an empty string.
         */
        val deviceId: String
            get() = ""

        val pushId: String
            get() = ""

        /**
         * An empty string stands for a missing user or user_id.
         */
        val accountId: String
            get() = user?.user_id?.toString() ?: ""


        val blurUsername: String
            get() = UserCenterUtil.blurEmailAccount(username)

        /**
         * 是否登录
         *
         * @return
         */
        fun isLogin(): Boolean {
            // Login state depends only on the access token; the refresh token is not consulted.
            return isTokenValid()
        }

        /**
         * Token是否有效
         *
         * @return true:有效，false:无效
         */
        fun isTokenValid(): Boolean {
            val tokenInfo = accessTokenInfo
            // toLong comes before the multiply so a large expire cannot overflow Int. Example:
            // saved at 1,000,000 ms with expire 7200 s, the token is valid while now < 1,000,000 +
            // 7,200,000 − 60,000 = 8,140,000.
            return tokenInfo != null && System.currentTimeMillis() < tokenInfo.saveTimeMills + (tokenInfo.expire.toLong() * 1000) - (60 * 1000)
        }

        /**
         * 刷新Token是否有效
         *
         * @return true:有效，false:无效
         */
        fun isRefreshTokenValid(): Boolean {
            val tokenInfo = refreshTokenInfo
            // Same one-minute early-expiry rule as the access token, applied to the refresh
            // token's own save time and lifetime.
            return tokenInfo != null && System.currentTimeMillis() < tokenInfo.saveTimeMills + (tokenInfo.expire.toLong() * 1000) - (60 * 1000)
        }

        /**
         * 用户昵称
         *
         * @return 优先级显示：用户名称>手机号>邮箱>用户id
         */
        fun getShowNickname(): String {
            // Falls back in order: nickname, phone, email, then account id. The id comes from
            // UserManager rather than this class and is cut to 8 characters, so "1234567890" shows
            // as "12345678".
            if (nickName.isNotEmpty()) {
                return nickName
            }
            if (phone.isNotEmpty()) {
                return phone
            }
            if (email.isNotEmpty()) {
                return email
            }
            val userId = UserManager.getInstance().accountId
            return if (userId.length > 8) {
                userId.substring(0, 8)
            } else userId
        }


        /**
         * 权限验证
         *
         * @return
         */
        fun authToken(): Boolean {
            // Without a usable refresh token no request is made; the log tells a missing token
            // apart from an expired one.
            if (!isRefreshTokenValid()) {
                val refreshTokenInfo = refreshTokenInfo
                if (refreshTokenInfo == null) {
                    LogTools.debug(TAG, "refreshToken is null")
                } else {
                    LogTools.debug(TAG, "refreshToken not valid")
                }
                return false
            }
            // Fast path: a still-valid access token needs no network call.
            if (isTokenValid()) {
                LogTools.debug(TAG, "token valid")
                return true
            }
            LogTools.debug(TAG, "start refreshToken")
            // The result is cast to RefreshTokenBean? and must pass ActionUtils.checkResult before
            // any of its fields are read.
            val model = ActionUtils.tryCatchStartAction(RefreshTokenBean.Send()) as RefreshTokenBean?
            if (ActionUtils.checkResult(model)) {
                // Both tokens are stamped with the current time, and the refresh lifetime is twice
                // the returned expire: expire 3600 gives 3600 s and 7200 s. A missing expire
                // becomes 0, so the one-minute margin makes that access token invalid at once.
                accessTokenInfo = AccessTokenInfo(System.currentTimeMillis(), model?.result?.expire
                        ?: 0, model!!.result!!.access_token)
                refreshTokenInfo = RefreshTokenInfo(System.currentTimeMillis(), (model.result?.expire
                        ?: 0) * 2, model.result!!.refresh_token)
                return true
            }
            return false
        }

        /**
         * 退出登录
         */
        fun logout() {
            // Only the tokens are cleared; the stored user, username, password, domain and
            // countries stay.
            accessTokenInfo = null
            refreshTokenInfo = null
        }

        /**
         * 脱敏邮箱账号
         *
         * @param email 要脱敏的用户名
         */
        fun blurEmailAccount(email: String): String {
            if (TextUtils.isEmpty(email))
                return email
            if (email.contains("@")) {
                val aNamArr = email.split("@")
                if (aNamArr.size > 1) {
                    val userName = aNamArr[0]
                    val suffix = aNamArr[1]
                    val size = userName.length
                    if (size in 1..4) {
                        return userName.substring(0, 1) + "****@" + suffix
                    } else if (size > 4) {
                        return userName.substring(0, 4) + "****@" + suffix
                    }
                } else {
                    return email
                }
            }
            return email
        }


        /**
         * Uses the avatar URL from the stored user.
         */
        fun showAvatar(imageView: ImageView, isUpdate: Boolean = false) {
            showCircleAvatar(picUrl, imageView, isUpdate)
        }

        /**
         * 显示用户头像
         */
        fun showAvatar(url: String, imageView: ImageView, isUpdate: Boolean = false) {
            showCircleAvatar(url, imageView, isUpdate)
        }

        /**
         * 显示用户头像
         */
        private fun showCircleAvatar(avatarUrl: String, imageView: ImageView, isUpdate: Boolean = false) {
            var avatarUrl = avatarUrl
            // With isUpdate, a URL holding "?" gets its query replaced by the current millis and
            // the new URL is saved to the user, so "a.png?old" becomes "a.png?<now>". A URL
            // without "?" is loaded as it is.
            if (avatarUrl.isNotEmpty() && isUpdate && avatarUrl.contains("?")) {
                var key = avatarUrl.split("?")[0]
                key = key + "?" + System.currentTimeMillis()
                setPicUrl(key)
                avatarUrl = key
            }
            // A CircleImageView is loaded with ext_loadImage and any other ImageView with
            // ext_loadCircleImage, both with the default avatar as placeholder.
            if (imageView is CircleImageView)
                imageView.ext_loadImage(avatarUrl, R.mipmap.ic_avatar_default)
            else
                imageView.ext_loadCircleImage(avatarUrl, R.mipmap.ic_avatar_default)
        }

        /**
         * 显示用户昵称
         */
        fun showNickname(textView: TextView) {
            textView.text = getShowNickname()
        }

        /**
         * 显示用户邮箱
         */
        fun showEmail(textView: TextView) {
            // With no email the view keeps whatever text it already had.
            if (email.isEmpty()) {
                return
            }
            textView.text = blurEmailAccount(email)
        }

        /**
         * 设置协议文字，用户协议与隐私协议可点击
         * @param mTextView
         */
        fun setAgreementText(mTextView: TextView) {
            // The cast throws ClassCastException unless the view's context is an Activity, which
            // the click handlers use to launch AgreementActivity.
            val context = mTextView.context as Activity
            mTextView.maxLines = 50
            // '*' marks the borders between the four string pieces; the index maths below assumes
            // the resource strings contain no '*' of their own.
            val content = context.getString(R.string.agree_device_protocol) + "*" + context.getString(R.string.user_protocol) + "*" + context.getString(R.string.and) + "*" + context.getString(R.string.privacy_protocol)
            val signs = ArrayList<Int>()
            for (i in 0 until content.length) {
                if (content[i] == '*') {
                    signs.add(i)
                }
            }
            val clickableUser = signs[0] + 1 //第一个"*"之后的位置
            val clickUser = signs[1] - 1 //第二个"*"之前的位置
            val clickablePrivacy = signs[2] + 1 //第三个"*"之后的位置
            val clickPrivacy = content.length - 1 //最后一个字符的位置

            // Swapping each '*' for a space keeps the length, so the indexes found above still
            // point at the same characters.
            val contentText = content.replace("*", " ")
            val ssb = SpannableStringBuilder(contentText)
            ssb.setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.contentTextSize).toInt()), 0, contentText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AgreementActivity.launch(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#026CDF")
                    ds.isUnderlineText = true//是否显示下划线
                }
            }, clickableUser, clickUser + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AgreementActivity.launch(context, UserCenterConst.PRIVACY_AGREEMENT)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#026CDF")
                    ds.isUnderlineText = true//是否显示下划线
                }
            }, clickablePrivacy, clickPrivacy + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
            mTextView.movementMethod = LinkMovementMethod.getInstance()
            mTextView.text = ssb
        }

        /**
         * 校验验证码
         *
         * @param code 验证码
         * @return
         */
        fun checkVfCode(code: String): Boolean {
            // Each check shows its own toast on failure, so a caller can simply return when it
            // gets false.
            if (!ValidateUtils.validateVfcode(code)) {
                ToastUtil.showToast(R.string.vfcode_format_error)
                return false
            }
            return true
        }

        /**
         * 校验电话号码
         * @param mobile 电话号码
         * @return
         */
        fun checkPhone(mobile: String): Boolean {
            // Passing "" leaves only the stored user's country to decide whether the stricter rule
            // applies.
            return checkPhone(mobile, "")
        }

        fun checkPhone(mobile: String, countrySimple: String = ""): Boolean {
            // The stricter ValidateUtils phone rule runs when either the given or the stored
            // country is "CN". Every number must also be digits only.
            if (countrySimple == "CN" || user?.country == "CN") {
                if (!ValidateUtils.validatePhoneNo(mobile)) {
                    ToastUtil.showToast(R.string.phone_format_error)
                    return false
                }
            }
            if (!isNumeric(mobile)) {
                ToastUtil.showToast(R.string.phone_format_error)
                return false
            }
            return true
        }

        /**
         * 校验邮箱
         *
         * @param email
         * @return
         */
        fun checkEmail(email: String): Boolean {
            if (!ValidateUtils.validateEmail(email)) {
                ToastUtil.showToast(R.string.email_format_error)
                return false
            }
            return true
        }


        /**
         * 检验密码
         *
         * @param password
         * @return
         */
        fun checkPassword(password: String): Boolean {
            return checkPassword(password, R.string.password_format_error)
        }

        /**
         * alertRes lets callers choose the toast message, for example on a confirm-password field.
         */
        fun checkPassword(password: String, alertRes: Int): Boolean {
            if (!ValidateUtils.validatePassword(password)) {
                ToastUtil.showToast(alertRes)
                return false
            }
            return true
        }


        /**
         * 获取当前地区码
         *
         * @param countryCode
         * @return
         */
        fun getRegionCode(countryCode: String): String {
            // An empty code falls back to the app's default; only "86" maps to zh-cn and every
            // other code maps to en-us.
            val code = if (countryCode.isNullOrEmpty()) {
                AppGlobalManager.getInstance().defaultCountryCode
            } else {
                countryCode
            }
            return if ("86" == code) {
                REGION_CODE_ZH
            } else REGION_CODE_EN
        }

        /**
         * 获取国籍列表
         *
         * @param keyword 关键词
         * @return 国籍列表
         */
        fun getSearchCountries(keyword: String, countrys: ArrayList<Country>): ArrayList<Country> {
            // Names match case-insensitively; codes match on their string form, so keyword "86"
            // matches code 86 and also 186. An empty keyword matches every entry.
            val countries = ArrayList<Country>()
            for (bean in countrys) {
                val countryName = bean.countryName.toLowerCase()
                if (countryName.contains(keyword.toLowerCase())) {
                    countries.add(bean)
                } else if (bean.code.toString().contains(keyword)) {
                    countries.add(bean)
                }
            }
            return countries
        }

        /**
         * 返回国籍
         */
        fun getCountryName(countryCode: String): String {
            val isChineseLanguage = AppGlobalManager.getInstance().isChineseLanguage()
            // Only "86" gives China, and every other code, "1" or not, gives the United States
            // name in the current language.
            when (countryCode) {
                "86" -> return if (isChineseLanguage) "中国大陆" else "China"
                "1" -> return if (!isChineseLanguage) "United States of America" else "美国"
                else -> return if (!isChineseLanguage) "United States of America" else "美国"
            }
        }

        /**
         * 返回国籍
         */
        fun getCountrySimple(countryCode: String): String {
            // Same split as getCountryName: "86" gives "CN", anything else "US".
            return if (countryCode == "86") "CN" else "US"
        }


        fun isNumeric(str: String): Boolean {
            // matches() needs the whole string to fit, so "12a" fails while the empty string
            // passes.
            val pattern = Pattern.compile("[0-9]*")
            val isNum = pattern.matcher(str)
            return isNum.matches()
        }

        fun getAccountType(account: String): Int {
            var account = account
            // A prefix such as "86-12345" is dropped first. Anything holding "@" or a non-digit
            // counts as email, and pure digits, even empty, count as phone.
            account = UserCenterUtil.splitPhone(account)
            if (account.contains("@") || !UserCenterUtil.isNumeric(account)) {
                return UserCenterConst.ACCOUNT_TYPE_EMAIL
            }
            return UserCenterConst.ACCOUNT_TYPE_PHONE
        }

        fun splitPhone(account: String): String {
            var account = account
            // Only a single '-' is split on; "1-2-3" gives three parts and is returned unchanged.
            if (!account.contains("@") && account.contains("-")) {
                val split = account.split("-")
                if (split.size == 2) {
                    account = split[1]
                }
            }
            return account
        }

        fun getVfType(account: String): Int {
            // Every account that is not classed as email gets the phone verification type.
            if (UserCenterUtil.getAccountType(account) != UserCenterConst.ACCOUNT_TYPE_EMAIL) {
                return UserCenterConst.VF_TYPE_PHONE
            }
            return UserCenterConst.VF_TYPE_EMAIL
        }

        fun isPasswordCorrect(password: String): Boolean {
            // The stored password must already be in encryptPassword's form for this comparison to
            // match.
            return UserCenterUtil.password == encryptPassword(password)
        }


        fun encryptPassword(password: String): String {
            // The same input always gives the same string, which the comparison in
            // isPasswordCorrect depends on.
            return "0$" + Md5.digest32(password)
        }

        fun setApiWay(countryCode: String) {
        }

        /**
         * These strings are the stored preference keys and file name; changing one leaves data
         * saved under the old key unread.
         */
        const val TAG = "UserCenterUtil"
        const val KEY_DOMAIN = "key_domain"
        const val REGION_CODE_ZH = "zh-cn"
        const val REGION_CODE_EN = "en-us"
        const val SP_FILE_COUNTRY = "sp_file_country"
        const val KEY_COUNTRYS = "countrys"
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
        const val USER_JSON = "user_json"
        const val USER_NAME = "user_name"
        const val PASSWORD = "password"
        const val COUNTRY_CODE = "country_code"
        const val COUNTRY_NAME = "country_name"
    }
}
