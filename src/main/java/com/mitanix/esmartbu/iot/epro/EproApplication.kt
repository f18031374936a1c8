/*
 * Application start-up: onCreate gates SDK setup on MainUtil.isReadPrivacy() and then registers
 * lifecycle callbacks, whose only work is assigning one shared DefaultBusListener to each newly
 * created activity of either BaseActivity type.
 */
package com.mitanix.esmartbu.iot.epro

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.mitanix.common.DefaultBusListener
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.main.utils.MainUtil
import com.welbelix.baselib.BaseApplication
import com.welbelix.baselib.activity.BaseActivity

/**
 * The app: once the privacy terms were accepted, push, crash tool and WebView start with every
 * launch; every screen hands forced logouts to DefaultBusListener.
 */
class EproApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // When the terms are not yet accepted, this onCreate initialises none of the three; the
        // listener setup below runs either way.
        if (MainUtil.isReadPrivacy()) {
            AppGlobalManager.instance.initPush(this)
            AppGlobalManager.instance.initBugTool(this)
            AppGlobalManager.instance.initWebView(this)
        }
        val busListener = DefaultBusListener()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // For an activity of neither base class both as? casts give null, so it gets no
            // listener; a recreated activity is assigned the listener again.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? BaseActivity<*>)?.onBaseBusListener = busListener
                (activity as? com.mitanix.common.mvvm.activity.BaseActivity<*>)?.onBaseBusListener = busListener
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
