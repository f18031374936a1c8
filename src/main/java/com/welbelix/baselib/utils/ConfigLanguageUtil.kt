/*
 * Decides the app locale and pushes it into Resources: a language tag saved by setCountry wins,
 * otherwise the system's first locale is used. configLanguage and setCountry update both the given
 * resources and the application's, so strings read through either context follow the choice.
 */
package com.welbelix.baselib.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import java.util.Locale

/**
 * App language: the one picked through setCountry (kept in SharedPreferences), else the system's.
 */
object ConfigLanguageUtil {
    private const val KEY_LOCALE = "key_app_locale"

    fun configLanguage(activity: Activity) {
        val locale = getCurrentLocale(activity)
        apply(activity.resources, locale)
        apply(activity.applicationContext.resources, locale)
    }

    fun getCurrentLocale(context: Context): Locale {
        val tag = SPUtils[context, KEY_LOCALE, ""] as String
        if (!TextUtils.isEmpty(tag)) return Locale.forLanguageTag(tag)
        val config = Resources.getSystem().configuration
        // From API 24 the system keeps a locale list whose first entry is the preferred one; older
        // versions have a single locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
    }

    fun getLanguage(): String {
        return getCurrentLocale(AppContext.getInstance().context).language
    }

    /**
     * Country code 86 picks simplified Chinese, any other English.
     */
    fun setCountry(code: Int, context: Context) {
        // E.g. 86 stores "zh-CN", while 1 or 44 store "en-US".
        val locale = if (code == 86) Locale.SIMPLIFIED_CHINESE else Locale.US
        SPUtils.put(context, KEY_LOCALE, locale.toLanguageTag())
        apply(context.resources, locale)
        apply(context.applicationContext.resources, locale)
    }

    @Suppress("DEPRECATION")
    private fun apply(resources: Resources, locale: Locale) {
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
