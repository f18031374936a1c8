package com.welbelix.baselib.utils

import android.content.Context

/**
 * Gives a context whose configuration carries the app's current locale.
 */
class LocaleManager {
    fun setLocale(context: Context?): Context? {
        if (context == null) return null
        val config = android.content.res.Configuration(context.resources.configuration)
        config.setLocale(ConfigLanguageUtil.getCurrentLocale(context))
        return context.createConfigurationContext(config)
    }
}
