package com.mitanix.common.autoservice

import android.content.Context

import androidx.fragment.app.Fragment

/**
 * Opens H5 pages as an activity or embeds them as a fragment.
 */
interface WebViewService {

    /**
     *@param url h5 url
     *@param title activity title
     *@param isShowActionBar show or not native ActionBar
     *@param canNativeRefresh whether h5 page can use native refresh ui
     */
    fun startWebViewActivity(
        context: Context,
        url: String,
        title: String = "WebView页面",
        isShowActionBar: Boolean = true,
        canNativeRefresh: Boolean = true
    )

    /**
     *@param url h5 url
     *@param canNativeRefresh whether h5 page can use native refresh ui
     */
    fun getWebViewFragment(url: String, canNativeRefresh: Boolean = true,isShowActionBar:Boolean=false): Fragment

    /**
     *@param canNativeRefresh whether h5 page can use native refresh ui
     *@param extra getting extra information from native to h5
     */
    fun getWebViewFragmentWithExtra(url: String, canNativeRefresh: Boolean = true,isShowActionBar:Boolean=false,extra:String): Fragment
    fun initWebView(context:Context)
    /**
     * Unlike startWebViewActivity, this has no default values, so every argument must be given.
     */
    fun startWebViewActivityWithExtra(context: Context, url: String, title: String, isShowActionBar: Boolean,
                                      canNativeRefresh: Boolean,extra:String)}
