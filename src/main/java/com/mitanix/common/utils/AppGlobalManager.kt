/*
 * Holds app-wide settings and hooks in a single singleton that is built lazily. Settings such as
 * the server config, the first-boot flag, the stored app id and the dev value live in shared
 * preferences and are read again on each access. The base URL is built from the stored config.
 * Page and data requests go to service interfaces that ServiceLoader looks up on first use and
 * caches in public fields, so a missing implementation makes each call do nothing. The push and
 * crash-report libraries are set up here, with their debug switches tied to isPublish.
 */
package com.mitanix.common.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.mitanix.common.autoservice.IAddDeviceService
import com.mitanix.common.autoservice.IFeedbackService
import com.mitanix.common.autoservice.IMainService
import com.mitanix.common.autoservice.IMessageService
import com.mitanix.common.autoservice.IShareDeviceService
import com.mitanix.common.autoservice.WebViewService
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.mvp.model.bean.House
import com.mitanix.common.mvp.model.bean.MessageSummary
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.welbelix.baselib.listener.FinishEvent
import com.welbelix.baselib.serviceloader.ServiceLoader
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.ConfigLanguageUtil
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.SPUtils
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.Locale

class AppGlobalManager private constructor() {
    /**
     * INSTANCE is built when this holder class is first loaded, which happens on the first read of
     * instance, not when AppGlobalManager itself is loaded.
     */
    private class InstanceHolder {
        companion object {
            val INSTANCE = AppGlobalManager()
        }
    }

    companion object {
        /**
         * Without this rename the property getter would compile to getInstance() and clash with
         * the explicit getInstance() function below.
         */
        @get:JvmName("instanceValue")
        val instance: AppGlobalManager
            get() = InstanceHolder.INSTANCE

        fun getInstance() = instance

        const val KEY_CONFIG_URL: String = "configUrl"
    }

    /**
     * Has no backing field: every write serializes the value to JSON in shared preferences under
     * KEY_CONFIG_URL, and every read parses it again, so changes made to a returned object are
     * lost unless it is assigned back.
     */
    var configUrl: ConfigUrl?
    set(configUrl) {
        // When toJson gives null an empty string is stored, and the getter then returns a fresh
        // default ConfigUrl.
        SPUtils.put(AppContext.getInstance().context, KEY_CONFIG_URL, AppBusManager.toJson(configUrl) ?: "")
    }

    get() {
        val json = SPUtils.get(AppContext.getInstance().context, KEY_CONFIG_URL, "") as String
        return if (TextUtils.isEmpty(json)) {
            ConfigUrl()
        } else {
            AppBusManager.fromJson(json, ConfigUrl::class.java)
        }
    }


    /**
     * Only posts a FinishEvent; what actually closes depends on the subscribers of the default
     * EventBus.
     */
    fun exitApp() {
        EventBus.getDefault().post(FinishEvent())
    }


    /**
     * 是否是发布版本
     */
    val isPublish: Boolean = true


    /**
     * 设置dev
     */
    fun setDev(dev: Int) {
        SPUtils.put(AppContext.getInstance().context, "dev", dev)
    }

    fun getDev(): Int {
        // Returns 3 when no value has been stored yet.
        return SPUtils.get(AppContext.getInstance().context, "dev", 3) as Int
    }


    fun getBaseUrl(isGetDomain: Boolean = false): String {
        val configUrl = configUrl
        if (configUrl?.domain != null && !isGetDomain) {
            val domain = configUrl.domain!!
            if (domain.svr_domain.isNotEmpty()) {
                return "${domain.protocols.split(";")[0]}://${domain.svr_domain}"
            } else if (domain.svr_ipv4.isNotEmpty()) {
                return "${domain.protocols.split(";")[0]}://${domain.svr_ipv4}"
            } else if (domain.svr_ipv6.isNotEmpty()) {
                return "${domain.protocols.split(";")[0]}://${domain.svr_ipv6}"
            }
        }
        // Reached when the config has no domain, when all three hosts are empty, or when
        // isGetDomain is set; the scheme here is always http.
        return "http://${configUrl?.address}"
    }

    fun setFirstBoot(isFirst: Boolean) {
        SPUtils.put(AppContext.getInstance().context, "is_first_boot", isFirst)
    }

    /**
     * 是否第一次进入应用
     */
    fun getFirstBoot(): Boolean {
        // Stays true until setFirstBoot stores a value.
        return SPUtils.get(AppContext.getInstance().context, "is_first_boot", true) as Boolean
    }


    val appID: String get() {
        return "YOUR_APP_ID"
    }

    val appSecret: String get() {
        return "YOUR_APP_SECRET"
    }

    fun setAppId(appId: String) {
        SPUtils.put(AppContext.getInstance().context, "key_appId", appId)
    }

    /**
     * Reads the value stored by setAppId and returns an empty string when unset; it is separate
     * from the appID property above.
     */
    fun getAppId(): String {
        return SPUtils.get(AppContext.getInstance().context, "key_appId", "") as String
    }

    /**
     * These fields are the cache for the private getters below; a non-null value assigned from
     * outside is used instead of loading one.
     */
    var iMainService: IMainService? = null
    var iMessageService: IMessageService? = null
    var iShareDeviceService: IShareDeviceService? = null
    var iFeedbackService: IFeedbackService? = null
    var iWebViewService: WebViewService? = null
    var iAddDeviceService: IAddDeviceService? = null


    /**
     * True only when languageCode maps the current locale to "cn".
     */
    fun isChineseLanguage(): Boolean {
        return languageCode == "cn"
    }

    val languageCode: String get() {
        val locale = ConfigLanguageUtil.getCurrentLocale(AppContext.getInstance().context)
        LogTools.debug("getLanguageCode", "locale:${locale.country}")
        // The US test runs first and matches on country or language, so any English locale gives
        // "en", and so does Chinese with country US; Chinese with any other country gives "cn",
        // and every other locale falls back to "en".
        return if (Locale.US.country == locale.country || Locale.US.language == locale.language) {
            "en"
        } else if (Locale.CHINA.country == locale.country || Locale.CHINA.language == locale.language) {
            "cn"
        } else {
            "en"
        }
    }

    /**
     * Uses the same locale matching as languageCode, returning region-qualified tags.
     */
    val languageCode2: String get() {
        val locale = ConfigLanguageUtil.getCurrentLocale(AppContext.getInstance().context)
        LogTools.debug("getLanguageCode2", "locale:${locale.country}")
        return if (Locale.US.country == locale.country || Locale.US.language == locale.language) {
            "en-us"
        } else if (Locale.CHINA.country == locale.country || Locale.CHINA.language == locale.language) {
            "zh-cn"
        } else {
            "en-us"
        }
    }

    /**
     * Uses the same matching as languageCode and returns a phone calling code: "86" for the
     * Chinese branch, "1" otherwise.
     */
    val defaultCountryCode: String get() {
        val locale = ConfigLanguageUtil.getCurrentLocale(AppContext.getInstance().context)
        LogTools.debug("getDefaultCountryCode", "locale:${locale.country}")
        return if (Locale.US.country == locale.country || Locale.US.language == locale.language) {
            "1"
        } else if (Locale.CHINA.country == locale.country || Locale.CHINA.language == locale.language) {
            "86"
        } else {
            "1"
        }
    }

    /**
     * Loads the service on first call. If ServiceLoader yields null nothing is cached, so the next
     * call tries again. The other service getters below follow the same pattern.
     */
    private fun getMainService(): IMainService? {
        if (iMainService == null) {
            iMainService = ServiceLoader.load(IMainService::class.java)
        }
        return iMainService
    }

    private fun getShareDeviceService(): IShareDeviceService? {
        if (iShareDeviceService == null) {
            iShareDeviceService = ServiceLoader.load(IShareDeviceService::class.java)
        }
        return iShareDeviceService
    }

    private fun getMessageService(): IMessageService? {
        if (iMessageService == null) {
            iMessageService = ServiceLoader.load(IMessageService::class.java)
        }
        return iMessageService
    }

    private fun getFeedbackService(): IFeedbackService? {
        if (iFeedbackService == null) {
            iFeedbackService = ServiceLoader.load(IFeedbackService::class.java)
        }
        return iFeedbackService
    }

    private fun getWebViewService(): WebViewService? {
        if (iWebViewService == null) {
            iWebViewService = ServiceLoader.load(WebViewService::class.java)
        }
        return iWebViewService
    }

    private fun getAddDeviceService(): IAddDeviceService? {
        if (iAddDeviceService == null) {
            iAddDeviceService = ServiceLoader.load(IAddDeviceService::class.java)
        }
        return iAddDeviceService
    }


    /**
     * 消息中心
     */
    fun startMessagePage() {
        getMessageService()?.startMessagePage()
    }

    /**
     * 获取推送消息汇总
     */
    suspend fun getMessageSummary(): MessageSummary? {
        // Returns null at once when no message service can be loaded.
        val messageService: IMessageService = getMessageService() ?: return null
        return messageService.getMessageSummary()
    }

    /**
     * 分享用户列表
     */
    fun startShareDevicePage() {
        getShareDeviceService()?.startShareDevicePage()
    }

    fun addShareDevicePage(did: String) {
        getShareDeviceService()?.addAccount(did)
    }

    /**
     * use help page
     */
    fun startHelpPage() {
        getFeedbackService()?.startHelpPage()
    }

    /**
     * 打开webForExternal页面
     */
    fun startWebViewActivity(
        context: Context,
        url: String,
        title: String,
        isShowActionBar: Boolean, // 是否显示状态栏和导航栏
        canNativeRefresh: Boolean // 是否让原生下拉刷新
    ) {
        // Forwards an empty extra string, the same value startWebViewActivityWithExtra sends when
        // toJson gives null.
        getWebViewService()?.startWebViewActivityWithExtra(
            context,
            url,
            title,
            isShowActionBar,
            canNativeRefresh,
            ""
        )
    }

    /**
     * 打开webForExternal页面
     */
    fun startWebViewActivityWithExtra(
        context: Context,
        url: String,
        title: String,
        isShowActionBar: Boolean, // 是否显示状态栏和导航栏
        canNativeRefresh: Boolean, // 是否让原生下拉刷新
        extra: HashMap<String, String>
    ) {
        // The extra map is passed on as a JSON string, or as an empty string when toJson gives
        // null.
        getWebViewService()?.startWebViewActivityWithExtra(
            context,
            url,
            title,
            isShowActionBar,
            canNativeRefresh,
            AppBusManager.toJson(extra) ?: ""
        )
    }

    fun startAboutPage() {
        getMainService()?.startAboutPage()
    }

    /**
     * open device main page
     */
    fun startDeviceMainPage(
        did: String,
        deviceName: String,
        houseId: String,
        productCode: String
    ) {
        getMainService()?.startDeviceMainPage(did, deviceName, houseId, productCode)
    }

    /**
     * app config page
     */
    fun startAppConfigPage() {
        getMainService()?.startAppConfigPage()
    }

    /**
     * start main page
     */
    fun startMainPage(activity: Activity) {
        getMainService()?.startMainPage(activity)
    }

    fun getUserHouse(): House? {
        return getMainService()?.getUserHouse()
    }

    fun initPush(context: Context) {
        initJiGuangPush(context)
    }

    fun initBugTool(context: Context) {
        initBugly(context)
        initXCrash(context)
    }

    private fun initBugly(context: Context) {
        // The third argument turns on debug output; because isPublish is true it is false.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", !isPublish)
    }

    private fun initXCrash(context: Context) {
    }


    /**
     * setDebugMode runs before init so the logging setting is in place when the SDK starts;
     * logging stays off while isPublish is true.
     */
    private fun initJiGuangPush(context: Context) {
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(!isPublish)
        // 初始化 JPush
        JPushInterface.init(context)
    }

    fun initWebView(context: Context) {
        getWebViewService()?.initWebView(context)
    }

    /**
     * Fetched from JPush on every read rather than cached.
     */
    val pushId: String get() {
        return getJiGuangPushId()
    }

    private fun getJiGuangPushId(): String {
        return JPushInterface.getRegistrationID(AppContext.getInstance().context)
    }

    /*
     * add device
     */
    fun addDevice() {
        getAddDeviceService()?.addDevice()
    }

    /*
     * re add device
     */
    fun reAdd(model: SelectDeviceModel) {
        getAddDeviceService()?.reAdd(model)
    }
}
