package com.welbelix.baselib.activity

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.welbelix.baselib.R
import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.baselib.bean.BaseListResult
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ReflectionTools
import com.welbelix.baselib.utils.ToastUtil
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 *
 *  Description:      基础带list列表 的 activity (pull to refresh, load more, empty and no-network views)
 *
 *  The presenter is the type argument at index 1 and the adapter the one at index 2; BaseActivity
 *  and getListAdapter read them by those indexes.
 *
 *  It extends BaseActivity rather than BaseCustomActivity: BaseCustomActivity.initView needs the
 *  view smartRefreshLayout, which the list layouts (activity_base_content_custom_list and the
 *  subclasses' own) do not have; they use refreshLayout, multipleStatusView and rvList.
 */
abstract class BaseCustomListActivity<D, P : ListPresenter<D, *>, A : CommonAdapter<D>> :
    BaseActivity<P>(),
    ListView<D> {

    protected var page = 1

    /**
     * 数据集合, handed to the adapter by reference
     */
    protected var dataList = ArrayList<D>()

    /**
     * 列表适配器
     */
    protected var listDataAdapter: A? = null

    abstract fun getListData()

    override fun layoutCustomContentId(): Int {
        return R.layout.activity_base_content_custom_list
    }

    override fun layoutContentId(): Int {
        return 0
    }

    override fun initView() {
        super.initView()
        rvListView.layoutManager = LinearLayoutManager(this)
        //创建默认的线性LayoutManager
        listDataAdapter = getListAdapter(ArrayList())
        rvListView.adapter = listDataAdapter
        AppBusManager.initRefreshUI(getRefreshView())
        getRefreshView().setOnRefreshListener {
            reload()
        }
        getRefreshView().setOnLoadMoreListener {
            // The page is incremented before the request, so the callbacks treat the result as a
            // load-more. callError steps it back when the request fails.
            ++page
            getListData()
        }
        getMultipleStatusView().setOnRetryClickListener { reload() }
    }

    /**
     * 页面首次加载请求的数据
     */
    override fun initData() {
        page = 1
        getListData()
    }

    /**
     * 重新加载第一页
     */
    open fun reload() {
        page = 1
        getListData()
    }

    open fun getMultipleStatusView(): MultipleStatusView {
        return findViewById(R.id.multipleStatusView)
    }

    /**
     * recycler view
     */
    open val rvListView: RecyclerView
        get() = findViewById(R.id.rvList)

    /**
     * Refresh Layout
     */
    open fun getRefreshView(): SmartRefreshLayout {
        return findViewById(R.id.refreshLayout)
    }

    /**
     * The adapter cast to the type the caller names.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getListDataAdapter(): T? {
        return listDataAdapter as T?
    }

    /**
     * 请求数据成功的回调
     *
     * @param list        　数据
     * @param callControl 　统一请求参数控制
     */
    override fun onGetListDataSuccess(list: List<D>, callControl: CallControl) {
        // Page 1 replaces the whole list; clearing the no-more-data flag lets load-more work again.
        if (page == 1) {
            dataList.clear()
            dataList.addAll(list)
            listDataAdapter?.setData(dataList)
            getRefreshView().finishRefresh()
            getRefreshView().setNoMoreData(false)
        } else {
            // An empty later page ends paging; the rows already shown stay.
            if (list.isEmpty()) {
                ToastUtil.showToast(getString(R.string.no_more_data))
                getRefreshView().finishLoadMoreWithNoMoreData()
                return
            }
            dataList.addAll(list)
            listDataAdapter?.setData(dataList)
            getRefreshView().finishLoadMore()
        }
        dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, callControl)
    }

    /**
     * 数据可为空的请求成功回调,为空时按空列表处理
     */
    fun onGetListDataNullableSuccess(list: List<D>?, callControl: CallControl) {
        onGetListDataSuccess(list ?: arrayListOf(), callControl)
    }

    protected fun showEmptyView() {
        //展示空布局,更换自己的布局
        val emptyView = getEmptyView()
        if (emptyView == null) {
            getMultipleStatusView().showEmpty()
        } else {
            getMultipleStatusView().showEmpty(
                emptyView,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    open fun getEmptyView(): View? {
        return null
    }

    /**
     * 请求数据失败的回调
     */
    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        super.callError(errorMsg, errorCode, callControl)
        if (page == 1) {
            getRefreshView().finishRefresh()
        } else {
            // The failed page is asked for again on the next load-more.
            page--
            getRefreshView().finishLoadMore()
        }
        // Only network errors replace the list with the no-network view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            getMultipleStatusView().showNoNetwork()
        } else {
            getMultipleStatusView().showContent()
        }
    }

    override fun showLoading(callControl: CallControl) {
        //请求中的展示,如果是刷新不展示,加载更多 不展示,已在加载状态(1)不重复展示
        if (getRefreshView().state == RefreshState.Refreshing
            || getRefreshView().state == RefreshState.Loading
            || getMultipleStatusView().viewStatus == MultipleStatusView.STATUS_LOADING
        ) {
            return
        }
        getMultipleStatusView().showLoading()
    }

    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {
        //请求成功
        if (errorCode == ErrorStatus.SUCCESS) {
            // The empty view is shown only for the list action.
            if (dataList.isEmpty() && mPresenter.isGetListAction(callControl.actionType)) {
                showEmptyView()
            } else if (dataList.isNotEmpty()) {
                getMultipleStatusView().showContent()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun callSuccess(result: Any?, callControl: CallControl) {
        if (result is BaseListResult<*>) {
            onGetListDataSuccess(result.list as List<D>, callControl)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun getListAdapter(list: ArrayList<D>): A {
        // Index 2 lines up with A in <D, P, A>. The adapter needs a public (Context,
        // java.util.ArrayList) constructor, otherwise this method must be overridden.
        val classGeneric = ReflectionTools.getClassGeneric(javaClass, 2)
        LogTools.debug(TAG, classGeneric.toString())
        val declaredConstructor = classGeneric.getConstructor(
            Context::class.java,
            list.javaClass
        )
        return declaredConstructor.newInstance(this, list) as A
    }
}
