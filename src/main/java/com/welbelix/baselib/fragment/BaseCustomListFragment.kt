/*
 * Base fragment that shows a paged list in a RecyclerView, wrapped by a SmartRefreshLayout and a
 * MultipleStatusView. Pull-to-refresh and the status view's retry both call reload(), which goes
 * through lazyLoad() to set page to 1 and call the subclass's getListData(); load-more raises page
 * first. Results arrive through callSuccess or onGetListDataSuccess, which replace or extend
 * dataList depending on page, and then dismissLoading chooses between the content and the empty
 * view. callError closes whichever indicator is running and steps page back. The adapter is built
 * by reflection unless a subclass overrides getListAdapter.
 */
package com.welbelix.baselib.fragment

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
import com.welbelix.baselib.listener.RefreshEvent
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ReflectionTools
import com.welbelix.baselib.utils.ToastUtil
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import kotlinx.android.synthetic.main.activity_base_content_custom_list.*

import org.greenrobot.eventbus.EventBus

/**
 *
 *  Description:      基础带list列表 的 fragment
 *
 */
abstract class BaseCustomListFragment<D, P : ListPresenter<D, *>, A : CommonAdapter<D>> :
    BaseLazyLoadFragment<P>(),
    ListView<D> {

    /**
     * Page numbers start at 1: a result for page 1 replaces the list, and a result for any higher
     * page is appended to it.
     */
    protected var page = 1
    /**
     * Set to true by reload() and readable by subclasses through isReload(); nothing else in this
     * class branches on it.
     */
    private var isReload = false
    /**
     * 数据集合
     *
     */
    protected var dataList = ArrayList<D>()
    /**
     * 列表适配器
     *
     */
    protected var listDataAdapter: A? = null

    /**
     * Subclasses request the current page here and report back through onGetListDataSuccess,
     * callSuccess or callError, which keep page and the indicators consistent.
     */
    abstract fun getListData()

    override fun layoutCustomContentId(): Int {
        return R.layout.activity_base_content_custom_list
    }

    override fun layoutContentId(): Int {
        return 0
    }

    /**
     * 初始化View
     *
     */
    override fun initView() {
        super.initView()
        rvList.layoutManager = LinearLayoutManager(activity)
        //创建默认的线性LayoutManager
        listDataAdapter = getListAdapter(ArrayList())
        rvList.adapter = listDataAdapter
        AppBusManager.initRefreshUI(getRefreshView())
        getRefreshView().setOnRefreshListener {
            //开始刷新,发送EVENTBUS消息
            val refreshEvent = RefreshEvent()
            // The tag is the concrete subclass's simple name, so a subclass named
            // OrderListFragment posts the tag "OrderListFragment".
            refreshEvent.tag = javaClass.simpleName
            EventBus.getDefault().post(refreshEvent)
            reload()
        }
        getRefreshView().setOnLoadMoreListener {
            // The page is raised before the request, so going from page 2 asks for page 3; if that
            // request fails, callError puts page back to 2.
            ++page
            getListData()
        }
        getMultipleStatusView().setOnRetryClickListener { reload() }
    }

    /**
     * 是否需要重新加载数据
     *
     * @return Boolean
     *
     */
    protected fun isReload(): Boolean {
        return isReload
    }

    /**
     * 重新加载
     *
     * @param reload 是否重新加载
     *
     */
    protected fun setReload(reload: Boolean) {
        isReload = reload
    }

    /**
     * This goes through lazyLoad, which resets page to 1, so a reload always replaces the list.
     */
    fun reload() {
        isReload = true
        lazyLoad()
    }

    /**
     * 获取用于展示请求结果的MultipleStatusView
     *
     * @return
     *
     */
    open fun getMultipleStatusView(): MultipleStatusView {
        return multipleStatusView
    }

    /**
     * recycler view
     *
     * @return
     *
     */
    open val rvListView: RecyclerView
        get() = rvList

    /**
     * Refresh Layout
     *
     * @return
     *
     */
    open fun getRefreshView(): SmartRefreshLayout {
        return refreshLayout
    }

    /**
     * 请求数据成功的回调
     *
     * @param list        　数据
     * @param callControl 　统一请求参数控制
     *
     */
    override fun onGetListDataSuccess(
        list: List<D>,
        callControl: CallControl
    ) {
        if (page == 1) {
            dataList.clear()
            dataList.addAll(list)
            // The adapter is given the same dataList instance, so later clears and appends act on
            // the list it shows.
            listDataAdapter?.data = dataList
            getRefreshView()?.finishRefresh()
            // This turns load-more back on after an earlier finishLoadMoreWithNoMoreData.
            getRefreshView().setNoMoreData(false)
        } else {
            // An empty later page returns before dismissLoading, so the status view keeps its
            // current state and the footer shows no more data.
            if (list.size == 0) {
                ToastUtil.showToast(getString(R.string.no_more_data))
                //没有任何数据，停止加载
                getRefreshView()?.finishLoadMoreWithNoMoreData()
                return
            }
            //有数据，添加数据
            dataList.addAll(list)
            listDataAdapter?.data = dataList
            getRefreshView()?.finishLoadMore()
        }
        dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, callControl)
    }

    /**
     * 数据可为空的请求成功回调,为空时按空列表处理
     *
     * @param list        　数据
     * @param callControl 　统一请求参数控制
     *
     */
    fun onGetListDataNullableSuccess(
        list: List<D>?,
        callControl: CallControl
    ) {
        // A null result is treated as an empty list, so on page 1 it clears the list and can lead
        // to the empty view.
        onGetListDataSuccess(list ?: arrayListOf(), callControl)
    }

    protected fun showEmptyView() {
        //展示空布局,更换自己的布局
        if (getEmptyView() == null) {
            // Without a custom view the library's default empty layout is shown; otherwise the
            // custom view fills the parent.
            multipleStatusView?.showEmpty()
        } else {
            multipleStatusView?.showEmpty(
                getEmptyView(),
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
     * 页面首次加载请求的数据
     */
    override fun lazyLoad() {
        page = 1
        getListData()
    }

    /**
     * 请求数据失败的回调
     * http 请求,展示错误信息
     *
     * 这里不区分是请求列表数据还是 刷新数据
     *
     * @param errorMsg    　错误信息
     * @param errorCode   　错误码
     * @param callControl 　统一请求参数控制
     */
    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        //错误的处理
        if (page == 1) {
            getRefreshView()?.finishRefresh()
        } else {
            // The failed page is asked for again on the next load-more.
            page--
            getRefreshView()?.finishLoadMore()
        }
        // Network errors show the no-network page, whose retry calls reload(); other errors show
        // the content, so any rows already loaded stay visible.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showContent()
        }
    }

    override fun showLoading(callControl: CallControl) {
        //请求中的展示,如果是刷新不展示,加载更多 不展示,已在加载状态(1)不重复展示
        if (getRefreshView().state == RefreshState.Refreshing
            || getRefreshView().state == RefreshState.Loading
            || multipleStatusView.viewStatus == MultipleStatusView.STATUS_LOADING
        ) {
            return
        }
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {
        //请求成功
        if (errorCode == ErrorStatus.SUCCESS) {
            // An empty list shows the empty view only for a list action; a non-empty list shows
            // the content; an empty list from any other action leaves the status unchanged.
            if (dataList.isEmpty() && mPresenter.isGetListAction(callControl.actionType)) {
                //如果数据是空的没有请求到,展示空布局
                showEmptyView()
            } else if (dataList.isNotEmpty()) {
                //数据列表有值
                multipleStatusView?.showContent()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun callSuccess(result: Any?, callControl: CallControl) {
        // Only BaseListResult is handled here. The cast to List<D> does not check the element type
        // at run time.
        if (result is BaseListResult<*>) {
            onGetListDataSuccess(result.list as List<D>, callControl)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This state is reset so the fragment starts again from page 1 with an empty list.
        page = 1
        dataList = ArrayList()
        listDataAdapter = null
    }

    @Suppress("UNCHECKED_CAST")
    open fun getListAdapter(list: ArrayList<D>): A {
        // The class returned here is used as the adapter type A.
        val classGeneric = ReflectionTools.getClassGeneric(javaClass, 2)
        LogTools.debug(TAG, classGeneric.toString())
        //获取参数化类型的泛型,按 (Context, 列表) 构造适配器
        val declaredConstructor = classGeneric.getConstructor(
            Context::class.java,
            list.javaClass // 设置参数类型
        )
        return declaredConstructor.newInstance(activity, list) as A
    }
}
