package com.welbelix.baselib

import android.app.Application
import com.kingja.loadsir.core.LoadSir
import com.welbelix.baselib.loadsir.ErrorCallback
import com.welbelix.baselib.loadsir.LoadingCallback
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.LocaleManager

/**
 * Base Application: keeps the application and the locale manager for the whole app, and sets up
 * AppContext and LoadSir.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        sApplication = this
        AppContext.getInstance().init(this)
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())
            .addCallback(LoadingCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()
    }

    companion object {
        var sApplication: Application? = null
        var localeManager: LocaleManager? = LocaleManager()
    }
}
