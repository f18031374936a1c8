/*
 * Base activity for paged lists: a RecyclerView whose adapter is built by reflection, a
 * SmartRefreshLayout for pull-to-refresh and load-more, and a MultipleStatusView for the loading,
 * empty and no-network states. Every trigger (initData, refresh, retry, load-more) sets page and
 * then calls the subclass's getListData. Results come back through callSuccess or
 * onGetListDataSuccess, which replace the list on page 1 and append to it on later pages. The
 * shared state is page and dataList: dataList is handed to the adapter after each change, and
 * callError steps page back after a failed load-more.
 */
package com.mitanix.common.mvvm.activity

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.mitanix.common.mvvm.viewmodel.BaseListViewModel
import com.welbelix.baselib.R
import com.welbelix.baselib.bean.BaseListResult
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ReflectionTools
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * 自定义列表
 */
abstract class BaseCustomListActivity<D, VM : BaseListViewModel, A : CommonAdapter<D>> : BaseActivity<VM>() {

    /**
     * 1-based number of the page being requested. getListData implementations read it to know
     * which page to fetch.
     */
    protected var page = 1

    /**
     * Holds every loaded page in order. It is cleared only when a page-1 result arrives.
     */
    protected var dataList = ArrayList<D>()

    /**
     * Null until initView creates it.
     */
    protected var listDataAdapter: A? = null

    override fun layoutCustomContentId() = R.layout.activity_base_content_custom_list

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(com.mitanix.common.R.id.rvList).layoutManager = LinearLayoutManager(this)
        // The adapter is built with its own empty list rather than dataList, and only sees
        // dataList through later setData calls.
        listDataAdapter = getListAdapter(ArrayList())
        findViewById<RecyclerView>(com.mitanix.common.R.id.rvList).adapter = listDataAdapter

        AppBusManager.initRefreshUI(getRefreshView())
        getRefreshView().setOnRefreshListener {
            page = 1
            getListData()
        }
        getRefreshView().setOnLoadMoreListener {
            // Load-more advances page before fetching. For example, at page 2 it requests page 3,
            // and a failure makes callError put page back to 2.
            page++
            getListData()
        }
        getMultipleStatusView().setOnRetryClickListener {
            page = 1
            getListData()
        }

    }

    open fun getMultipleStatusView(): MultipleStatusView {
        return findViewById(com.mitanix.common.R.id.multipleStatusView)
    }

    open fun getRvListView(): RecyclerView {
        return findViewById(com.mitanix.common.R.id.rvList)
    }

    open fun getRefreshView(): SmartRefreshLayout {
        return findViewById(com.mitanix.common.R.id.refreshLayout)
    }

    fun onGetListDataSuccess(list: List<D>, callControl: CallControl) {
        // A page-1 result replaces everything, and setNoMoreData(false) re-enables load-more after
        // an earlier end of data.
        if (page == 1) {
            dataList.clear()
            dataList.addAll(list)
            listDataAdapter?.setData(dataList)
            getRefreshView()?.finishRefresh()
            getRefreshView().setNoMoreData(false)
        } else {
            // An empty later page marks the end of the data and returns early, so dismissLoading
            // is not called and page keeps the empty page's number.
            if (list.isEmpty()) {
                toast(this, getString(R.string.no_more_data))
                getRefreshView()?.finishLoadMoreWithNoMoreData()
                return
            }
            dataList.addAll(list)
            listDataAdapter?.setData(dataList)
            getRefreshView()?.finishLoadMore()
        }
        // The success code makes dismissLoading choose between the empty view and the content
        // view.
        dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, callControl)
    }

    fun onGetListDataNullableSuccess(list: List<D>?, callControl: CallControl) {
        // A null result counts as an empty list. A null page 1 can therefore show the empty view,
        // and a null later page ends paging.
        onGetListDataSuccess(list ?: arrayListOf(), callControl)
    }

    override fun initData() {
        page = 1
        getListData()
    }

    /**
     * 获取列表数据
     */
    abstract fun getListData()

    /**
     * 请求失败的回调
     */
    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Stops whichever indicator matches the failed request: refresh for page 1, load-more for
        // later pages, whose page is asked for again on the next load-more.
        if (page == 1) {
            getRefreshView()?.finishRefresh()
        } else {
            page--
            getRefreshView()?.finishLoadMore()
        }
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
        // The full-page loader appears only when neither a refresh nor a load-more is running and
        // the status view is not already loading.
        if (getRefreshView().state != RefreshState.Refreshing) {
            if (getRefreshView().state != RefreshState.Loading) {
                if (findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView).viewStatus != MultipleStatusView.STATUS_LOADING) {
                    findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView)?.showLoading()
                }
            }
        }
    }

    /**
     * 隐藏需要加载布局
     */
    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {
        //如果列表数据为空才显示空布局
        if (errorCode == ErrorStatus.SUCCESS) {
            // The empty view needs both an empty list and a request that the ViewModel's
            // isGetListAction counts as a list fetch. An empty list from any other action leaves
            // the status view as it is.
            if (dataList.isEmpty() && mViewModel.isGetListAction(callControl.actionType)) {
                showEmptyView()
            } else if (dataList.isNotEmpty()) {
                findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView)?.showContent()
            }
        }
    }


    /**
     * 不传空布局的话，就显示默认的空布局，传了就显示传过来的空布局
     */
    protected fun showEmptyView() {
        val emptyView = getEmptyView()
        if (emptyView == null) {
            findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView)?.showEmpty()
        } else {
            findViewById<MultipleStatusView>(com.mitanix.common.R.id.multipleStatusView)?.showEmpty(
                emptyView, RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Subclasses return a view here to replace the default empty layout. Null keeps the default.
     */
    open fun getEmptyView(): View? {
        return null
    }

    /**
     * 请求成功的回调
     */
    override fun callSuccess(result: Any?, callControl: CallControl) {
        // Results that are not BaseListResult are ignored here. The element type is not checked at
        // runtime, so the items are taken to be D as they stand.
        if (result is BaseListResult<*>) {
            onGetListDataSuccess(result.list as List<D>, callControl)
        }
    }

    open fun getListAdapter(list: ArrayList<D>): A {
        // The adapter class comes from ReflectionTools.getClassGeneric for this class and
        // CommonAdapter. It is then built through a public constructor taking Context and
        // ArrayList, so an adapter without exactly that constructor throws here unless this method
        // is overridden.
        val classGeneric = ReflectionTools.getClassGeneric(javaClass, CommonAdapter::class.java)
        LogTools.debug(TAG, classGeneric.toString())
        return classGeneric.getConstructor(Context::class.java, list.javaClass).newInstance(this, list) as A
    }

    override fun layoutContentId(): Int {
        return 0
    }

}
