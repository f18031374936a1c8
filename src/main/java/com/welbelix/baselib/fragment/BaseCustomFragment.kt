/*
 * Base for lazily loaded screens that wrap their content in a status view and a pull-to-refresh
 * layout. Pulling down posts a RefreshEvent and, like the retry button, calls reload, which sets
 * isReload and runs lazyLoad again; refresh starts disabled.
 */
package com.welbelix.baselib.fragment

import com.classic.common.MultipleStatusView
import com.welbelix.baselib.R
import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.listener.RefreshEvent
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.greenrobot.eventbus.EventBus

/**
 *描述：自定义内容懒加载
 */
abstract class BaseCustomFragment<P : IPresenter<*>> : BaseLazyLoadFragment<P>() {
    protected var isReload = false
    override fun initView() {
        super.initView()
        setRefreshEnable(false)
        AppBusManager.initRefreshUI(refreshLayout)
        refreshLayout.setOnRefreshListener { refreshlayout ->
            val event = RefreshEvent()
            // javaClass gives the concrete subclass, so the tag names the actual screen rather
            // than this base class.
            event.tag = javaClass.simpleName
            EventBus.getDefault().post(event)
            reload()
        }
        multipleStatusView.setOnRetryClickListener { reload() }

    }

    open fun reload() {
        isReload = true
        lazyLoad()
    }

    override fun layoutCustomContentId(): Int {
        return R.layout.activity_base_content_custom
    }


    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Only a network error gets the no-network page; any other error falls back to showing the
        // content.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showContent()
        }
    }

    override fun showLoading(callControl: CallControl) {
        // status 1 means the view is already showing loading
        if (requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.state != RefreshState.Refreshing
            && multipleStatusView.viewStatus != MultipleStatusView.STATUS_LOADING
        ) {
            multipleStatusView.showLoading()
        }
    }

    override fun dismissLoading(
        errorMsg: String,
        errorCode: Int,
        callControl: CallControl
    ) {
        // Non-success codes leave the status page as callError set it, but the refresh spinner is
        // stopped in every case.
        if (errorCode == ErrorStatus.SUCCESS) {
            multipleStatusView.showContent()
        }
        finishRefresh()

    }

    /**
     * These getters call requireView, so they throw if used before the view exists or after it is
     * destroyed.
     */
    val multipleStatusView: MultipleStatusView get() = requireView().findViewById(R.id.multipleStatusView)
    val refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.smartRefreshLayout)

    fun setRefreshEnable(isEnable: Boolean) {
        refreshLayout.setEnableRefresh(isEnable)
    }

    fun finishRefresh() {
        refreshLayout.finishRefresh()
    }
}
