/*
 * Hosts a web view inside a pull-to-refresh layout wrapped by LoadSir, and switches between
 * loading, error and content states as the web view reports page events through its registered
 * callback. Arguments from the factory are read in onCreate, and the view is built and the URL
 * loaded in onCreateView. After that, pageStarted, onError and pageFinished decide which state is
 * shown. The error flag is shared between onError and pageFinished: onError records the failure,
 * and pageFinished acts on it and resets it. The extra string may be JSON whose replace-URL entry
 * redirects intercepted loads, and back presses from the host walk the web history before closing
 * the activity.
 */
package com.mitanix.webview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.mitanix.webview.databinding.FragmentLocalWebviewBindingImpl
import com.mitanix.webview.webviewprocess.webviewclient.WebViewCallBack
import com.google.gson.Gson
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.welbelix.baselib.loadsir.ErrorCallback
import com.welbelix.baselib.loadsir.LoadingCallback
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class LocalWebViewFragment : Fragment(), OnRefreshListener, WebViewCallBack {

    companion object {
        fun newInstance(url: String?, canNativeRefresh: Boolean, isHeadShow: Boolean): LocalWebViewFragment {
            return newInstanceWithExtra(url, canNativeRefresh, isHeadShow, "")
        }

        /**
         * Packs every option into the arguments bundle so it survives fragment recreation and is
         * read back in onCreate.
         */
        fun newInstanceWithExtra(url: String?, canNativeRefresh: Boolean, isHeadShow: Boolean, extra: String): LocalWebViewFragment {
            val fra = LocalWebViewFragment()
            val bundle = Bundle()
            bundle.putString(WebViewConst.WEBVIEW_FRAGMENT_URL, url)
            bundle.putBoolean(WebViewConst.WEBVIEW_IS_HEAD_SHOW, isHeadShow)
            bundle.putBoolean(WebViewConst.WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH, canNativeRefresh)
            bundle.putString(WebViewConst.WEBVIEW_FRAGMENT_EXTRA, extra)
            fra.arguments = bundle
            return fra
        }
    }

    private lateinit var mBinding: FragmentLocalWebviewBindingImpl
    private val TAG = "LocalWebViewFragment"

    lateinit var mLoadService: LoadService<*>
    private var mUrl: String? = null
    /**
     * Set by onError, then read and cleared by the next pageFinished, so an error affects only the
     * load it happened in.
     */
    private var mIsError = false
    private var mCanNativeRefresh: Boolean = false
    /**
     * Target loaded whenever the web view reports an overridden URL load; stays null unless the
     * extra JSON has a replace-URL entry.
     */
    private var mReplaceUrl: String? = null
    private var extra: String? = null
    private var isHeadShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mUrl = arguments!!.getString(WebViewConst.WEBVIEW_FRAGMENT_URL)
            mCanNativeRefresh = arguments!!.getBoolean(WebViewConst.WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH)
            isHeadShow = arguments!!.getBoolean(WebViewConst.WEBVIEW_IS_HEAD_SHOW)
            extra = arguments!!.getString(WebViewConst.WEBVIEW_FRAGMENT_EXTRA)
            // The extra must be null or a JSON object; Gson returns null for null input, which
            // leaves mReplaceUrl null.
            val map = Gson().fromJson(extra, Map::class.java)
            if (map != null) {
                mReplaceUrl = map[WebViewConst.REPLACE_URL] as String?
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_local_webview, container, false);
        // Registered before loadUrl so the callbacks for the first load already reach this
        // fragment.
        mBinding.webview.registerWebViewCallBack(this);
        if (extra != null) {
            mBinding.webview.setExtra(extra!!)
        }
        // Requires a non-null URL argument; the assertion throws otherwise.
        mBinding.webview.loadUrl(mUrl!!)

        // LoadSir wraps the refresh layout; tapping its error view shows loading again and reloads
        // the page.
        mLoadService = LoadSir.getDefault().register(mBinding.smartrefreshlayout, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                mLoadService.showCallback(LoadingCallback::class.java)
                mBinding.webview.reload()
            }

        })
        mBinding.smartrefreshlayout.setOnRefreshListener(this)
        // Pull-to-refresh follows the caller's flag, but pageFinished may turn it on after an
        // error so the user can retry.
        mBinding.smartrefreshlayout.setEnableRefresh(mCanNativeRefresh)
        mBinding.smartrefreshlayout.setEnableLoadMore(false)

        // The LoadSir wrapper, not the binding root, must be the fragment view so its state views
        // can cover the refresh layout.
        return mLoadService.loadLayout
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mBinding.webview.reload()
    }

    override fun pageStarted(url: String) {
        mLoadService.showCallback(LoadingCallback::class.java)
    }

    /**
     * Example: with native refresh off, a failed load enables pull-to-refresh and shows the error
     * view; the next successful finish disables it again and shows the content.
     */
    override fun pageFinished(url: String) {
        if (mIsError) {
            mBinding.smartrefreshlayout.setEnableRefresh(true)
        } else {
            mBinding.smartrefreshlayout.setEnableRefresh(mCanNativeRefresh)
        }

        Log.d(TAG, "pageFinished")
        // Ends any spinner started by onRefresh, whether the load succeeded or failed.
        mBinding.smartrefreshlayout.finishRefresh()

        if (mIsError) {
            mLoadService.showCallback(ErrorCallback::class.java)
        } else {
            mLoadService.showSuccess()
        }
        // Cleared only after both checks above, so the next load starts without a stale error.
        mIsError = false
    }

    /**
     * Stops the refresh spinner at once rather than waiting for pageFinished to do it.
     */
    override fun onError() {
        Log.e(TAG, "onError")
        mIsError = true
        mBinding.smartrefreshlayout.finishRefresh()
    }

    /**
     * Forwards the page title only when hosted by WebViewActivity; any other host ignores it.
     */
    override fun updateTitle(title: String) {
        if (activity is WebViewActivity) {
            val act = activity as WebViewActivity
            if (act != null) {
                act.updateTitle(title)
            }
        }
    }

    /**
     * Every intercepted load is redirected to the same replace URL; without one, nothing happens
     * here.
     */
    override fun shouldOverrideUrlLoading() {
        if (mReplaceUrl != null) {
            mBinding.webview.loadUrl(mReplaceUrl!!)
        }
    }

    /**
     * Called by the host on back press: steps back through web history and finishes the activity
     * only when no history is left.
     */
    fun keyDown() {
        if (mBinding.webview.canGoBack()) {
            mBinding.webview.goBack()
        } else {
            activity?.finish()
        }
    }
}
