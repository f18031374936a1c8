/*
 * Extends the base activity with a wrapper layout whose flContent holds the screen content, plus a
 * pull-to-refresh layout and a multi-state status view that reflect request progress.
 * Pull-to-refresh starts disabled. Both pulling and the retry button call reload(), which only
 * sets isReload, so subclasses override it to fetch again. showLoading shows the loading state
 * unless a pull refresh is running, dismissLoading shows content on success and always ends the
 * refresh, and callError chooses between the no-network and content states.
 */
package com.welbelix.baselib.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.classic.common.MultipleStatusView
import com.welbelix.baselib.R
import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.DisplayManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

abstract class BaseCustomActivity<P : IPresenter<*>> : BaseActivity<P>() {
    /**
     * Set to true by reload; nothing in this class sets it back to false.
     */
    protected var isReload: Boolean = false
    override fun layoutCustomContentId(): Int {
        return R.layout.activity_base_content_custom
    }

    override fun initView() {
        super.initView()
        // Refresh is disabled before the listeners are attached; subclasses call
        // setRefreshEnable(true) to allow pulling.
        setRefreshEnable(false)
        AppBusManager.initRefreshUI(findViewById(R.id.smartRefreshLayout))
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setOnRefreshListener { reload() }
        findViewById<MultipleStatusView>(R.id.multipleStatusView).setOnRetryClickListener {
            reload()
        }
    }


    open fun reload() {
        isReload = true
    }

    override fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        super.callError(errorMsg, errorCode, callControl)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            findViewById<MultipleStatusView>(R.id.multipleStatusView)!!.showNoNetwork()
        } else {
            findViewById<MultipleStatusView>(R.id.multipleStatusView)!!.showContent()
        }
    }

    /**
     * Skips the full-screen loading state during a pull refresh, which already shows its own
     * indicator, and does not restart a loading state that is already showing.
     */
    override fun showLoading(callControl: CallControl) {
        // 如果当前不是下拉刷新
        if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.state != RefreshState.Refreshing) {
            // 如果当前视图不是加载中
            if (findViewById<MultipleStatusView>(R.id.multipleStatusView)!!.viewStatus != MultipleStatusView.STATUS_LOADING) {
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showLoading()
            }
        }

    }


    /**
     * On a failure code the status view keeps whatever callError set, but the refresh animation is
     * always ended.
     */
    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {
        if (errorCode == ErrorStatus.SUCCESS) {
            findViewById<MultipleStatusView>(R.id.multipleStatusView)!!.showContent()
        }
        finishRefresh()
    }

    fun getMultipleStatusView(): MultipleStatusView {
        return findViewById<MultipleStatusView>(R.id.multipleStatusView)!!
    }

    fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
    }

    fun setRefreshEnable(isEnable: Boolean) {
        getRefreshLayout().setEnableRefresh(isEnable)
    }

    fun finishRefresh() {
        getRefreshLayout().finishRefresh()
    }

    /**
     * Uses the wrapper's flFragment container, not the rootView id used by the base class.
     */
    override fun replaceRootIdFragment(fragment: Fragment) {
        val rootId = findViewById<FrameLayout>(R.id.flFragment).id

        replaceRootIdFragment(fragment,rootId)
    }

    fun replaceRootIdFragment(fragment: Fragment,rootId:Int) {
        supportFragmentManager.beginTransaction().replace(rootId, fragment).commitAllowingStateLoss()

    }


    /**
     * Hides the centred title and shows the text as a 20sp black left title next to the back icon,
     * padded by 15dp converted to pixels, over a translucent title bar.
     */
    fun letTitleInLeft(title:String){
        titleView.visibility = View.GONE

        leftTitleView.text = title
        leftTitleView.textSize = 20f
        leftTitleView.setTextColor(resources.getColor(R.color.black))
        leftTitleView.visibility = View.VISIBLE

        leftBackIv.setImageDrawable(resources.getDrawable(R.mipmap.back))
        leftBackIv.setPadding(DisplayManager.dip2px(15f),0,0,0)

        findViewById<RelativeLayout>(R.id.rlTitleBar)!!.setBackgroundResource(R.color.translucent)


    }

    override fun layoutContentId(): Int {
        return 0
    }

}
