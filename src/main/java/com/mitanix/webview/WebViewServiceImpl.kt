/*
 * Implements WebViewService so other modules can open web pages through the interface: it packs
 * launch options into an intent for WebViewActivity, builds WebViewFragment instances and sets up
 * the X5 web engine. The plain variants delegate to the extra-taking variants with an empty extra.
 * initWebView registers the download listener before starting X5 environment setup, then applies
 * loader settings.
 */
package com.mitanix.webview

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.mitanix.common.autoservice.WebViewService
import com.mitanix.common.utils.ActivityLaunchUtils
import com.google.auto.service.AutoService
import com.welbelix.baselib.utils.LogTools
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener

import java.util.HashMap

/**
 * AutoService generates the ServiceLoader registration for WebViewService, so callers can find
 * this class by its interface instead of naming it.
 */
@AutoService(WebViewService::class)
class WebViewServiceImpl : WebViewService {
    override fun startWebViewActivity(context: Context, url: String, title: String, isShowActionBar: Boolean, canNativeRefresh: Boolean) {
        startWebViewActivityWithExtra(context, url, title, isShowActionBar, canNativeRefresh, "")
    }

    override fun startWebViewActivityWithExtra(context: Context, url: String, title: String, isShowActionBar: Boolean, canNativeRefresh: Boolean, extra: String) {
        // The intent names no target component; the activity class goes to launchByApplication
        // separately.
        val intent = Intent()
                .putExtra(WebViewConst.WEBVIEW_ACTIVITY_URL, url)
                .putExtra(WebViewConst.WEBVIEW_ACTIVITY_TITLE, title)
                .putExtra(WebViewConst.WEBVIEW_ACTIVITY_IS_SHOW_ACTIONBAR, isShowActionBar)
                .putExtra(WebViewConst.WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH, canNativeRefresh)
                .putExtra(WebViewConst.WEBVIEW_FRAGMENT_EXTRA, extra)
        ActivityLaunchUtils.launchByApplication(WebViewActivity::class.java, intent)
    }

    override fun getWebViewFragment(url: String, canNativeRefresh: Boolean, isShowActionBar: Boolean): Fragment {
        return getWebViewFragmentWithExtra(url, canNativeRefresh, isShowActionBar, "")
    }

    override fun getWebViewFragmentWithExtra(url: String, canNativeRefresh: Boolean, isShowActionBar: Boolean, extra: String): Fragment {
        // Always uses newInstanceWithExtra, even when getWebViewFragment passes an empty extra.
        return WebViewFragment.newInstanceWithExtra(url, canNativeRefresh, isShowActionBar, extra)
    }

    override fun initWebView(context: Context) {
        initX5WebView(context)
    }

    private fun initX5WebView(context: Context) {
        // Allows the X5 core to be downloaded over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(progress: Int) {
                // Any finish value other than 100, for example 60, counts as incomplete and starts
                // a new download with the same context.
                if (progress != 100) {
                    TbsDownloader.startDownload(context)
                }
            }

            override fun onInstallFinish(progress: Int) {
                LogTools.debug("WebViewServiceImpl : onInstallFinish -->安装X5内核进度 : $progress")
            }

            override fun onDownloadProgress(progress: Int) {
                LogTools.debug("WebViewServiceImpl : onDownloadProgress  -->下载X5内核进度 : $progress")
            }
        })
        QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
            // Both setup callbacks only log, so no code here depends on when X5 setup finishes.
            override fun onViewInitFinished(finished: Boolean) {
                LogTools.debug("onViewInitFinished is $finished")
            }

            override fun onCoreInitFinished() {
                LogTools.debug("onCoreInitFinished")
            }
        })
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // These two loader flags are applied after initX5Environment has been called, each set to
        // true.
        QbSdk.initTbsSettings(map)
    }
}
