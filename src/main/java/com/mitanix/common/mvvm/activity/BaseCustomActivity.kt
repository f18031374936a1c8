/*
 * Base activity for screens built on a custom content layout that holds a pull-to-refresh
 * container, a multi-state status view and a fragment container. initView wires both the refresh
 * gesture and the status view's retry button to reload(), which here only sets isReload;
 * subclasses override it to refetch. The request callbacks inherited from the parent drive the
 * status view. showLoading shows the full-page loader unless a pull-to-refresh is running,
 * dismissLoading shows content on success and always ends the refresh, and callError picks the
 * no-network or content state. Views are looked up by id on every call rather than cached.
 */
package com.mitanix.common.mvvm.activity

import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.classic.common.MultipleStatusView
import com.welbelix.baselib.R
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

abstract class BaseCustomActivity<VM : ViewModel> : BaseActivity<VM>() {

    /**
     * Set to true by reload() and never reset in this class, so once a reload has happened it
     * stays true for the activity's lifetime.
     */
    protected var isReload: Boolean = false

    /**
     * 初始化布局
     */
    override fun initView() {
        super.initView()
        // Pull-to-refresh starts disabled, so only subclasses that call setRefreshEnable(true) get
        // the gesture. The retry button works either way.
        setRefreshEnable(false)
        AppBusManager.initRefreshUI(findViewById(com.mitanix.common.R.id.smartRefreshLayout))
        findViewById<SmartRefreshLayout>(com.mitanix.common.R.id.smartRefreshLayout).setOnRefreshListener { reload() }
        findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView).setOnRetryClickListener {
            reload()
        }
    }

    /**
     * Overrides that call super get isReload set before they start their own request.
     */
    open fun reload() {
        isReload = true
    }

    /**
     * 请求失败的回调
     */
    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        super.callError(errorMsg, errorCode, callControl)
        // A network error shows the no-network page, whose retry button leads back to reload().
        // Any other error switches to the content view, so the page is not left on the loader.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView).showNoNetwork()
        } else {
            findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView).showContent()
        }
    }

    /**
     * 显示需要加载布局
     */
    override fun showLoading(callControl: CallControl) {
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(com.mitanix.common.R.id.smartRefreshLayout)
        // The running refresh header already shows progress, so the full-page loader is skipped.
        // It is also skipped when the status view is already loading.
        if (smartRefreshLayout?.state != RefreshState.Refreshing) {
            if (findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView).viewStatus != MultipleStatusView.STATUS_LOADING) {
                findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView)?.showLoading()
            }
        }

    }

    /**
     * 隐藏需要加载布局
     */
    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Only a success code switches to content, so on failure the state chosen by callError is
        // kept. The refresh is finished in every case.
        if (errorCode == ErrorStatus.SUCCESS) {
            findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView).showContent()
        }
        finishRefresh()
    }


    /**
     * 获取MultipleStatusView
     */
    fun getMultipleStatusView(): MultipleStatusView {
        return findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView)
    }

    /**
     * 获取刷新layout
     */
    fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById<SmartRefreshLayout>(com.mitanix.common.R.id.smartRefreshLayout)
    }

    fun setRefreshEnable(isEnable: Boolean) {
        getRefreshLayout().setEnableRefresh(isEnable)
    }

    /**
     * 刷新结束
     */
    fun finishRefresh() {
        getRefreshLayout().finishRefresh()
    }

    override fun layoutCustomContentId(): Int {
        return R.layout.activity_base_content_custom
    }


    override fun layoutContentId(): Int {
        return 0
    }

    /**
     * 显示Fragment
     */
    override fun replaceRootIdFragment(fragment: Fragment) {
        replaceRootIdFragment(fragment, findViewById<FrameLayout>(com.mitanix.common.R.id.flFragment).id)
    }

    fun replaceRootIdFragment(fragment: Fragment, rootId: Int) {
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, at the risk of the change being lost on restore.
        supportFragmentManager.beginTransaction().replace(rootId, fragment).commitAllowingStateLoss()
    }

}
