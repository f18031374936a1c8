/*
 * Provides a base activity for MVVM screens: it builds a shared title-bar layout, places the
 * subclass's content into it and wires view models to loading and error hooks. onCreate runs a
 * fixed sequence: it locks the orientation, sets the base layout, creates the view models, calls
 * initView, initData and initListener, then registers with EventBus and ActivityCollector. Each
 * view model's actionState is observed and routed to showLoading, dismissLoading or showError,
 * which subclasses override. onDestroy undoes the registrations and clears the view model map and
 * the handler queue.
 */
package com.mitanix.common.mvvm.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.mitanix.common.mvvm.viewmodel.BaseViewModel
import com.welbelix.baselib.BaseApplication
import com.welbelix.baselib.R
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.interface_.OnBaseBusListener
import com.welbelix.baselib.listener.FinishEvent
import com.welbelix.baselib.listener.OtherDeviceLoginEvent
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.ActivityCollector
import com.welbelix.baselib.utils.ConfigLanguageUtil
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ReflectionTools
import com.welbelix.baselib.utils.StatusBarUtil
import com.welbelix.baselib.utils.toast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * VM is resolved at runtime from the subclass's generic argument by viewModelClass. Subclasses
 * must supply layoutContentId, initData and initListener.
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity(),
    EasyPermissions.PermissionCallbacks {

    /**
     * Holds the first child of android.R.id.content, which is the root of the base layout.
     * replaceRootIdFragment uses its id as the fragment container.
     */
    protected var rootView: View? = null
    /**
     * Bound to the main looper and set to null in onDestroy, so later posts need a safe call.
     */
    var mHandler: Handler? = null

    protected lateinit var mViewModel: VM
    /**
     * Keyed by class, this map holds the main view model plus any extras from getViewModels. It is
     * cleared in onDestroy.
     */
    private val viewModelMap = hashMapOf<Class<out ViewModel>, ViewModel>()
    protected val TAG = "BaseActivity_" + this.javaClass.simpleName
    /**
     * Receives the strings "token_error" from showError and "more_device" from the
     * OtherDeviceLoginEvent handler.
     */
    var onBaseBusListener: OnBaseBusListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screen is forced to portrait unless the intent carries
        // cannotRequestedOrientation=true. This is done before super.onCreate.
        if (intent.getBooleanExtra("cannotRequestedOrientation", false).not()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // The base layout must be in place before initView looks up llRootView and flContent in
        // it.
        setContentView(layoutId())
        ConfigLanguageUtil.configLanguage(this)
        rootView = (findViewById<View?>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        mHandler = Handler(Looper.getMainLooper())
        // Runs before the init hooks so the lateinit mViewModel is already assigned when they read
        // it.
        createViewModel()
        initView()
        initData()
        initListener()
        EventBus.getDefault().register(this)
        initStatusBar()
        ActivityCollector.addActivity(this, this.javaClass)
        LogTools.debug(TAG, "base onCreate:" + this)
    }

    /**
     * Instances come straight from NewInstanceFactory and are not put in the activity's
     * ViewModelStore, so every onCreate builds fresh ones.
     */
    private fun createViewModel() {
        mViewModel = getViewModel()
        viewModelMap.put(mViewModel.javaClass, mViewModel)
        for (c in getViewModels()) {
            // A repeated class throws. For example, if the main view model is AViewModel and
            // getViewModels returns [AViewModel], creation fails with "already have ...".
            if (viewModelMap.keys.contains(c)){
                throw IllegalArgumentException("already have $c")
            } else {
                viewModelMap.put(c, ViewModelProvider.NewInstanceFactory().create(c))
            }
        }
        for (entry in viewModelMap.entries) {
            (entry.value as BaseViewModel).actionState.observe(this, Observer {
                // Statuses other than these three fall into the empty else branch and are ignored.
                when (it.actionStatus) {
                    BaseViewModel.ActionStatus.SHOWLOADING -> showLoading(it.callControl)
                    BaseViewModel.ActionStatus.DISMISSLOADING -> dismissLoading(
                        it.errorMessage, it.errorCode, it.callControl
                    )
                    BaseViewModel.ActionStatus.SHOWERROR -> showError(
                        it.errorMessage, it.errorCode, it.callControl
                    )
                    else -> {
                    }
                }
            })
        }
    }

    /**
     * Not open, so every subclass starts from the same title-bar layout.
     */
    @LayoutRes
    fun layoutId(): Int {
        return R.layout.activity_base_titlebar
    }

    abstract fun initData()

    abstract fun initListener()

    @LayoutRes
    abstract fun layoutContentId(): Int

    /**
     * A value of 0 or less means no custom wrapper layout.
     */
    open fun layoutCustomContentId(): Int {
        return 0
    }

    protected open fun hasTitleBar(): Boolean {
        return true
    }

    /**
     * Guards the title-bar accessors below, throwing IllegalArgumentException when hasTitleBar()
     * is false.
     */
    private fun checkHasTitleBar() {
        if (hasTitleBar().not()) {
            throw IllegalArgumentException("hasTitleBar() need return true")
        }
    }

    open fun initView() {
        var contentView: View
        // Without a wrapper, the content is inflated against a parent only to get its layout
        // params; attachToRoot is false, and attaching happens below.
        if (layoutCustomContentId() <= 0) {
            if (hasTitleBar()) {
                contentView = LayoutInflater.from(this)
                    .inflate(layoutContentId(), findViewById<LinearLayout>(com.mitanix.common.R.id.llRootView), false)
            } else {
                contentView = LayoutInflater.from(this)
                    .inflate(layoutContentId(), findViewById<FrameLayout>(com.mitanix.common.R.id.flContent), false)
            }
        } else {
            // With a wrapper, the custom layout is inflated without a parent. If it contains a
            // flContent, that frame is emptied and the screen's layoutContentId view is added to
            // it.
            contentView = LayoutInflater.from(this).inflate(layoutCustomContentId(), null)
            contentView.findViewById<FrameLayout>(R.id.flContent)?.apply {
                removeAllViews()
                addView(LayoutInflater.from(this@BaseActivity).inflate(layoutContentId(), null))
            }
        }

        if (hasTitleBar()) {
            // flContent is emptied before the content is added, so nothing from the base layout
            // stays. The left area of the bar finishes the activity.
            findViewById<FrameLayout>(com.mitanix.common.R.id.flContent).removeAllViews()
            findViewById<RelativeLayout>(com.mitanix.common.R.id.rlLeft).setOnClickListener {
                finish()
            }
            findViewById<FrameLayout>(com.mitanix.common.R.id.flContent).addView(contentView)
        } else {
            // Without a title bar, every child of llRootView is removed, title bar included, and
            // the content takes its place.
            findViewById<LinearLayout>(com.mitanix.common.R.id.llRootView).removeAllViews()
            findViewById<LinearLayout>(com.mitanix.common.R.id.llRootView).addView(contentView)
        }
    }

    val titleBar: RelativeLayout
        get() {
            checkHasTitleBar()
            return findViewById(com.mitanix.common.R.id.rlTitleBar)
        }

    val titleView: TextView
        get() {
            checkHasTitleBar()
            return findViewById(com.mitanix.common.R.id.tvTitle)
        }

    val rightImageView: ImageView
        get() {
            checkHasTitleBar()
            return findViewById<ImageView>(com.mitanix.common.R.id.iv_right)
        }

    val rightView: TextView
        get() {
            checkHasTitleBar()
            return findViewById<TextView>(com.mitanix.common.R.id.tvRight)
        }

    /**
     * Makes tvRight visible and puts the drawable in its left compound slot. setCompoundDrawables
     * needs explicit bounds, so they are set to the drawable's minimum size.
     */
    fun setRightImageResource(res: Int) {
        checkHasTitleBar()
        findViewById<TextView>(com.mitanix.common.R.id.tvRight).apply {
            visibility= View.VISIBLE
            val drawable = this@BaseActivity.resources?.getDrawable(res);
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            this@BaseActivity.findViewById<TextView>(com.mitanix.common.R.id.tvRight).setCompoundDrawables(drawable,null,null,null)
        }


    }

    val leftView: RelativeLayout
        get() {
            checkHasTitleBar()
            return findViewById(com.mitanix.common.R.id.rlLeft)
        }

    val leftTitleView: TextView
        get() {
            checkHasTitleBar()
            return findViewById(com.mitanix.common.R.id.tvLeftTitle)
        }

    val leftBackIv: ImageView
        get() {
            checkHasTitleBar()
            return findViewById(com.mitanix.common.R.id.ivLeft)
        }

    val leftBackView: ImageView
        get() {
            checkHasTitleBar()
            return findViewById(com.mitanix.common.R.id.ivLeft)
        }

    /**
     * No title-bar check is made here because llRootView is looked up in both title-bar modes.
     */
    val llRootView: LinearLayout
        get() {
            return findViewById(com.mitanix.common.R.id.llRootView)
        }

    open fun initStatusBar() {
        StatusBarUtil.darkMode(this)
    }

    open fun getViewModels(): ArrayList<Class<out ViewModel>> {
        return arrayListOf()
    }

    /**
     * Looks up an instance by the exact class registered in createViewModel. After onDestroy the
     * map is empty.
     */
    fun <T : ViewModel> getViewModel(clazz: Class<T>): T {
        return viewModelMap[clazz] as T
    }

    private fun getViewModel(): VM {
        return ViewModelProvider.NewInstanceFactory().create(viewModelClass)
    }

    /**
     * Takes the ViewModel type argument through ReflectionTools. The !! throws if none is found;
     * subclasses can override this to name the class directly.
     */
    open val viewModelClass: Class<VM>
        get() = ReflectionTools.getClassGeneric(javaClass, ViewModel::class.java)!!

    override fun onDestroy() {
        super.onDestroy()
        viewModelMap.clear()
        EventBus.getDefault().unregister(this)
        ActivityCollector.removeActivity(this)
        // Passing null drops every pending callback and message before the handler is released.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        LogTools.debug(TAG, "base onDestroy:" + this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions makes it call back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogTools.debug(TAG, "获取成功的权限$perms")

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        var buffer = StringBuffer()
        perms.forEach {
            buffer.append(it).append("\n")
        }
        buffer.replace(buffer.length - 2, buffer.length, "")

        // The settings dialog is shown only when at least one permission is permanently denied;
        // otherwise a denial shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("权限被拒绝")
                .setRationale("请确认定位,获取设备信息,读写手机存储等权限是否打开?")
                .setPositiveButton(getString(R.string.good))
                .setNegativeButton(getString(R.string.no))
                .build()
                .show()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped with the locale from BaseApplication.localeManager; if that
        // manager is null, null is passed on.
        super.attachBaseContext(BaseApplication.localeManager?.setLocale(newBase))
    }

    open fun callError(
        errorMsg: String,
        errorCode: Int,
        callControl: CallControl
    ) {

    }
    open fun showError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Token errors go only to onBaseBusListener: no toast is shown and callError is not
        // called.
        if (ErrorStatus.TOKEN_ERROR == errorCode || ErrorStatus.TOKEN_EXPIERD == errorCode) {
            this.onBaseBusListener?.onBaseBus(this, "token_error")
        } else {
            if (canShowErrorToast(errorCode, callControl)) {
                this.toast(errorMsg)
            }
            callError(errorMsg, errorCode, callControl)
        }
    }

    open fun canShowErrorToast(errorCode: Int, callControl: CallControl): Boolean {
        // Both conditions must hold, so code -500 never toasts even when the CallControl asks for
        // a toast.
        return callControl.isShowErrorToast && errorCode != -500
    }

    class MessageEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

    }

    /**
     * EventBus delivers these on the main thread, so finish() and listener calls run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OtherDeviceLoginEvent) {
        this.onBaseBusListener?.onBaseBus(this, "more_device")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        this.finish()
    }

    open fun callSuccess(result: Any?, callControl: CallControl){

    }
    open fun showLoading(callControl: CallControl){

    }
    open fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl){

    }

    /**
     * These convenience overloads pass an empty CallControl, and dismissLoading also passes the
     * SUCCESS code and message.
     */
    fun showLoading(){
        this.showLoading(CallControl(""))
    }
    fun dismissLoading(){
        this.dismissLoading(ErrorStatus.SUCCESS_MSG,ErrorStatus.SUCCESS, CallControl(""))
    }

    open fun replaceRootIdFragment(fragment: Fragment){
        // If rootView is null or has no id, container id 0 is used; commitAllowingStateLoss lets
        // this run after state has been saved.
        supportFragmentManager.beginTransaction().replace(rootView?.id?:0,fragment).commitAllowingStateLoss()
    }
}
