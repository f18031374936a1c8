/*
 * Hosts a web page screen: it reads launch options from the intent extras, sets the title bar text
 * or hides the bar, and puts a web view fragment into web_view_fragment. The fragment factory
 * depends on whether an extra string was passed, and updateTitle can change the title later.
 */
package com.mitanix.webview

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.mitanix.webview.databinding.ActivityXiangxueWebview2Binding

class WebViewActivity2 : AppCompatActivity() {

    lateinit var mBinding:ActivityXiangxueWebview2Binding
    lateinit var mUrl:String
    lateinit var mTitle:String
    var mCanNativeRefresh = true
    var mIsShowActionBar = true
    private var extra = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_xiangxue_webview2)

        mUrl = intent?.extras?.getString(WebViewConst.WEBVIEW_ACTIVITY_URL) ?: "https://www.baidu.com"
        mTitle = intent?.extras?.getString(WebViewConst.WEBVIEW_ACTIVITY_TITLE) ?: "WebView"
        // Bundle.getBoolean returns false for a missing key, so the true fallback only applies
        // when the intent carries no extras at all; the same holds for mCanNativeRefresh below.
        mIsShowActionBar = intent?.extras?.getBoolean(WebViewConst.WEBVIEW_ACTIVITY_IS_SHOW_ACTIONBAR) ?: true
        mCanNativeRefresh = intent?.extras?.getBoolean(WebViewConst.WEBVIEW_FRAGMENT_CAN_NATIVE_REFRESH) ?: true
        extra = intent?.extras?.getString(WebViewConst.WEBVIEW_FRAGMENT_EXTRA) ?: ""
        mBinding.title.text = mTitle
        if (!mIsShowActionBar){
            mBinding.actionBar.visibility = View.GONE
        }
        mBinding.back.setOnClickListener {
            finish()
        }

        supportFragmentManager.beginTransaction().replace(R.id.web_view_fragment,
                if (TextUtils.isEmpty(extra)) {
                    // WEBVIEW_FRAGMENT_URL is also "url", so this reads the same extra as mUrl,
                    // but without mUrl's default.
                    WebViewFragment.newInstance(intent.getStringExtra(WebViewConst.WEBVIEW_FRAGMENT_URL), mCanNativeRefresh, mIsShowActionBar)
                } else {
                    WebViewFragment.newInstanceWithExtra(intent.getStringExtra(WebViewConst.WEBVIEW_FRAGMENT_URL), mCanNativeRefresh, mIsShowActionBar, extra)
                }).commit()
    }

    /**
     * Needs onCreate to have run first, because mBinding is lateinit.
     */
    fun updateTitle(title:String){
        mBinding.title.text = title
    }
}
