/*
 * Fragment that hosts one web page and shows loading and error states. The companion builders put
 * the URL, the refresh and header flags, and an extra JSON string into the arguments. onCreate
 * reads them back and takes a replacement URL out of the extra. onCreateView registers this
 * fragment for the web view's callbacks, starts loading, and wraps the refresh layout in a LoadSir
 * service. From then on the page callbacks drive the state: pageStarted shows loading, onError
 * marks the load as failed, and pageFinished shows either the error view or the page, then resets
 * the flag.
 */
package com.mitanix.webview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.mitanix.webview.webviewprocess.ErpoWebView
import com.mitanix.webview.webviewprocess.webviewclient.WebViewCallBack
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.welbelix.baselib.loadsir.ErrorCallback
import com.welbelix.baselib.loadsir.LoadingCallback

/**
 * A web page in the X5 WebView (ErpoWebView): title to the hosting activity, back through the
 * page history, optional pull refresh, an error view that reloads on tap, and the extra JSON's
 * "replace_url" loaded when the page asks for it.
 */
class WebViewFragment : Fragment(), OnRefreshListener, WebViewCallBack {

    companion object {
        /**
         * Shortcut to newInstanceWithExtra with an empty extra string.
         */
        fun newInstance(url: String?, canNativeRefresh: Boolean, isHeadShow: Boolean): WebViewFragment {
            return newInstanceWithExtra(url, canNativeRefresh, isHeadShow, "")
        }

        fun newInstanceWithExtra(url: String?, canNativeRefresh: Boolean, isHeadShow: Boolean, extra: String): WebViewFragment {
            val fra = WebViewFragment()
            val bundle = Bundle()
            bundle.putString(WebViewConst.WEBVIEW_FRAGMENT_URL, url)
            bundle.putBoolean(WebViewConst.WEBVIEW_IS_HEAD_SHOW, isHeadShow)
            bundle.putBoolean(WebViewConst.WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH, canNativeRefresh)
            bundle.putString(WebViewConst.WEBVIEW_FRAGMENT_EXTRA, extra)
            fra.arguments = bundle
            return fra
        }
    }

    private val TAG = "WebViewFragment"

    private lateinit var webView: ErpoWebView
    private lateinit var refreshLayout: SmartRefreshLayout
    lateinit var mLoadService: LoadService<*>
    private var mUrl: String? = null
    /**
     * Set by onError and cleared at the end of every pageFinished, so an error affects only the
     * load it happened in.
     */
    private var mIsError = false
    private var mCanNativeRefresh = false
    /**
     * Loaded by shouldOverrideUrlLoading; stays null when the extra is null or has no value under
     * REPLACE_URL.
     */
    private var mReplaceUrl: String? = null
    private var extra: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field keeps its default value.
        val args = arguments ?: return
        mUrl = args.getString(WebViewConst.WEBVIEW_FRAGMENT_URL)
        mCanNativeRefresh = args.getBoolean(WebViewConst.WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH)
        extra = args.getString(WebViewConst.WEBVIEW_FRAGMENT_EXTRA)
        // Parses extra as a JSON object. A null extra gives a null map, which leaves mReplaceUrl
        // unset.
        val map = Gson().fromJson(extra, Map::class.java)
        if (map != null) {
            mReplaceUrl = map[WebViewConst.REPLACE_URL] as String?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_webview, container, false)
        refreshLayout = root.findViewById(R.id.smartrefreshlayout)
        webView = root.findViewById(R.id.webview)
        // Registered before loadUrl so that the first page's callbacks already reach this
        // fragment.
        webView.registerWebViewCallBack(this)
        if (extra != null) {
            webView.setExtra(extra!!)
        }
        webView.loadUrl(mUrl!!)

        // LoadSir wraps the refresh layout to show the loading and error views; tapping the error
        // view shows loading again and reloads the page.
        mLoadService = LoadSir.getDefault().register(refreshLayout, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                mLoadService.showCallback(LoadingCallback::class.java)
                webView.reload()
            }
        })
        refreshLayout.setOnRefreshListener(this)
        // Pull refresh starts enabled only when the caller allowed it. Load more is turned off.
        refreshLayout.setEnableRefresh(mCanNativeRefresh)
        refreshLayout.setEnableLoadMore(false)
        return mLoadService.loadLayout
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner stops in pageFinished or in onError, since both call finishRefresh.
        webView.reload()
    }

    override fun pageStarted(url: String) {
        mLoadService.showCallback(LoadingCallback::class.java)
    }

    /**
     * After an error, pull refresh is on so the user can retry; the error view shows until a load
     * succeeds.
     */
    override fun pageFinished(url: String) {
        refreshLayout.setEnableRefresh(mIsError || mCanNativeRefresh)
        refreshLayout.finishRefresh()
        if (mIsError) {
            mLoadService.showCallback(ErrorCallback::class.java)
        } else {
            mLoadService.showSuccess()
        }
        mIsError = false
    }

    override fun onError() {
        Log.e(TAG, "onError")
        mIsError = true
        // Only stops the refresh spinner here. The error view waits for pageFinished, which reads
        // mIsError.
        refreshLayout.finishRefresh()
    }

    /**
     * Only these two activity types receive the title; any other host ignores it.
     */
    override fun updateTitle(title: String) {
        (activity as? WebViewActivity)?.updateTitle(title)
        (activity as? WebViewActivity2)?.updateTitle(title)
    }

    override fun shouldOverrideUrlLoading() {
        // With no replacement URL, this call does nothing.
        if (mReplaceUrl != null) {
            webView.loadUrl(mReplaceUrl!!)
        }
    }

    /**
     * Back steps through the page history; with none left the activity closes.
     */
    fun keyDown() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            activity?.finish()
        }
    }
}
