/*
 * Opens a web page in one of two fragments, chosen by the intent's extra string, under a title bar
 * that can be hidden. initView reads the intent options, applies the title and refresh settings,
 * then installs the fragment. reload rebuilds the fragment from the same intent, and back presses
 * are handed to whichever fragment is shown.
 */
package com.mitanix.webview

import android.view.KeyEvent
import android.view.View
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.base.IBaseView

class WebViewActivity : BaseCustomActivity<BasePresenter<*>>() {

    lateinit var mUrl: String
    var mCanNativeRefresh = true
    var mIsShowActionBar = true
    private var extra = ""
    lateinit var mTitle: String
    /**
     * Only one of fra and localFra is ever set, since extra does not change after initView picks
     * the branch.
     */
    var fra: WebViewFragment? = null
    var localFra: LocalWebViewFragment? = null
    val local = "CAN_FROM_LOCAL"
    override fun layoutContentId(): Int {
        return R.layout.activity_xiangxue_webview
    }

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        mUrl = intent?.extras?.getString(WebViewConst.WEBVIEW_ACTIVITY_URL) ?: "https://www.baidu.com"
        mTitle = intent?.extras?.getString(WebViewConst.WEBVIEW_ACTIVITY_TITLE) ?: "WebView";
        // Bundle.getBoolean yields false for a missing key, so the true default applies only when
        // the intent carries no extras.
        mIsShowActionBar = intent?.extras?.getBoolean(WebViewConst.WEBVIEW_ACTIVITY_IS_SHOW_ACTIONBAR) ?: true
        mCanNativeRefresh = intent?.extras?.getBoolean(WebViewConst.WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH) ?: true
        extra = intent?.extras?.getString(WebViewConst.WEBVIEW_FRAGMENT_EXTRA) ?: ""
        titleView.text = mTitle
        if (!mIsShowActionBar) {
            titleBar.visibility = View.GONE
        }
        setRefreshEnable(mCanNativeRefresh)
        replaceFragment()
    }

    private fun replaceFragment() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // An extra carrying the local marker is shown in the local web view fragment
        if (extra.contains(local)) {
            localFra = LocalWebViewFragment.newInstanceWithExtra(intent.getStringExtra(WebViewConst.WEBVIEW_ACTIVITY_URL), mCanNativeRefresh, mIsShowActionBar, extra)
            // commitAllowingStateLoss lets the swap happen even after state is saved, at the cost
            // of possibly losing it on restore.
            transaction.replace(R.id.web_view_fragment, localFra!!).commitAllowingStateLoss()
        } else {
            fra = WebViewFragment.newInstanceWithExtra(intent.getStringExtra(WebViewConst.WEBVIEW_ACTIVITY_URL), mCanNativeRefresh, mIsShowActionBar, extra)
            transaction.replace(R.id.web_view_fragment, fra!!).commitAllowingStateLoss()
        }

    }

    fun updateTitle(title: String) {
        titleView.text = title
    }

    override fun initListener() {
    }

    /**
     * Rebuilds the fragment from scratch, which loads the page anew, then ends the refresh
     * indicator.
     */
    override fun reload() {
        replaceFragment()
        finishRefresh()
    }

    override fun getPresenter(): BasePresenter<*> {
        return BasePresenter<IBaseView>()
    }

    /**
     * Back is always consumed here, so the activity closes only through the fragment's keyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fra?.keyDown()
            localFra?.keyDown()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
