/*
 * A base fragment that inflates a shared title-bar shell, puts the subclass's content layout
 * inside it, and ties a presenter to the view's lifetime. onViewCreated attaches the presenter,
 * which is created lazily by reflection on the subclass's generic argument. It then runs initView,
 * initData and initListener in that order. The title-bar accessors work only once the view exists
 * and while hasTitleBar returns true. The fragment is registered with EventBus from onCreate to
 * onDestroy, passes permission results to EasyPermissions, and sends presenter errors either to
 * the host activity's token handler or to a toast plus callError.
 */
package com.welbelix.baselib.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.welbelix.baselib.R
import com.welbelix.baselib.activity.BaseActivity
import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.listener.BaseBusEvent
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ReflectionTools
import com.welbelix.baselib.utils.toast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseFragment<P : IPresenter<*>> :
    Fragment(), IBaseView, EasyPermissions.PermissionCallbacks {

    /**
     * Set in init from the runtime class, so each subclass logs under its own class name.
     */
    protected val TAG: String

    /**
     * Built on first access through getPresenter, and the same instance is reused for every later
     * attachView and detachView, including after the view is recreated.
     */
    val mPresenter: P by lazy { getPresenter() }

    init {
        TAG = "BaseFragment_${javaClass.simpleName}"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the shell from layoutId() with no parent instead of container, so layout params
        // on the shell's root element are not applied; the subclass content is added later in
        // initView.
        return inflater.inflate(layoutId(), null)
    }

    @LayoutRes
    abstract fun layoutContentId(): Int

    @LayoutRes
    open fun layoutCustomContentId(): Int {
        return 0
    }

    abstract fun initData()

    abstract fun initListener()

    /**
     * 不调用父类方法, 不保存状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the init hooks, so initView, initData and initListener can already call
        // the presenter.
        mPresenter.attachView(this)
        initView()
        initData()
        initListener()
    }

    @LayoutRes
    fun layoutId(): Int = R.layout.activity_base_titlebar

    @Suppress("UNCHECKED_CAST")
    open fun getPresenter(): P {
        // For BaseCustomListFragment subclasses the presenter type comes from generic argument
        // index 1, otherwise from the first one; newInstance then needs a no-arg constructor on
        // that class.
        val t = if (this is BaseCustomListFragment<*, *, *>) {
            (ReflectionTools.getClassGeneric(this::class.java, 1)).newInstance()
        } else {
            (ReflectionTools.getClassFirstGeneric(this::class.java)).newInstance()
        }
        return t as P
    }

    protected open fun hasTitleBar(): Boolean {
        return true
    }

    /**
     * Guard used by the title-bar accessors, so calling them on a fragment without a title bar
     * throws instead of looking up views that may not exist.
     */
    private fun checkHasTitleBar() {
        if (!hasTitleBar()) {
            throw IllegalArgumentException("hasTitleBar() need return true")
        }
    }

    /**
     * 初始化视图
     */
    open fun initView() {
        val view: View
        // Example: with layoutCustomContentId() = 0, the content layout is inflated alone; with a
        // positive id, the wrapper is inflated and the content replaces whatever is in the
        // wrapper's own flContent, if it has one.
        if (layoutCustomContentId() <= 0) {
            view = LayoutInflater.from(activity).inflate(layoutContentId(), null)
        } else {
            view = LayoutInflater.from(activity)
                .inflate(layoutCustomContentId(), null)
            val flContent = view.findViewById<FrameLayout>(R.id.flContent)
            if (flContent != null) {
                flContent.removeAllViews()
                flContent.addView(
                    LayoutInflater.from(activity).inflate(layoutContentId(), null)
                )
            }
        }
        if (hasTitleBar()) {
            // requireView works here because initView is called from onViewCreated, after the view
            // is set; the shell's flContent is cleared and then receives the built view.
            requireView().findViewById<FrameLayout>(R.id.flContent).removeAllViews()
            // The back arrow finishes the whole host activity, not just this fragment.
            requireView().findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
                activity?.finish()
            }
            requireView().findViewById<FrameLayout>(R.id.flContent).addView(view)
        } else {
            // Without a title bar the whole root is cleared, which removes the title bar itself
            // and leaves only the content view.
            requireView().findViewById<LinearLayout>(R.id.llRootView).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.llRootView).addView(view)
        }
    }

    /**
     * 获取标题栏
     */
    fun getTitleBar(): RelativeLayout {
        checkHasTitleBar()
        return requireView().findViewById(R.id.rlTitleBar)
    }

    /**
     * 获取标题栏文本控件
     */
    fun getTitleView(): TextView {
        checkHasTitleBar()
        return requireView().findViewById(R.id.tvTitle)
    }

    /**
     * 获取右侧控件
     */
    fun getRightView(): TextView {
        checkHasTitleBar()
        return requireView().findViewById(R.id.tvRight)
    }

    /**
     * 右侧设置图标
     * @param res 资源
     */
    fun setRightImageResource(@DrawableRes res: Int) {
        checkHasTitleBar()
        requireView().findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        val drawable = resources?.getDrawable(res)
        // Bounds are set by hand because setCompoundDrawables draws nothing without them; the icon
        // goes to the left of tvRight's text.
        drawable?.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
        requireView().findViewById<TextView>(R.id.tvRight)
            .setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 获取左侧控件
     */
    fun getLeftView(): RelativeLayout {
        checkHasTitleBar()
        return requireView().findViewById(R.id.rlLeft)
    }

    /**
     * 获取左侧文字控件
     */
    fun getLeftTitleView(): TextView {
        checkHasTitleBar()
        return requireView().findViewById(R.id.tvLeftTitle)
    }

    /**
     * 获取左侧返回键控件
     */
    fun getLeftBackView(): ImageView {
        checkHasTitleBar()
        return requireView().findViewById(R.id.ivLeft)
    }

    /**
     * 获取总根布局
     */
    fun getLlRootView(): LinearLayout {
        // No title-bar check, because llRootView exists in both modes.
        return requireView().findViewById(R.id.llRootView)
    }

    /**
     * 显示进度对话框
     */
    override fun showLoading(callControl: CallControl) {

    }

    /**
     * 隐藏进度对话框
     */
    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with unregister in onDestroy; EventBus rejects registering a class with no
        // @Subscribe method, which onMessageEvent supplies.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // The presenter drops the view each time the view is destroyed, and onViewCreated attaches
        // it again when the view is recreated.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

    }

    class MessageEvent()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        /**
         * EasyPermissions reads the results and calls back into onPermissionsGranted or
         * onPermissionsDenied on this fragment.
         */
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 获取权限
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogTools.debug(TAG, "获取成功的权限$perms")
    }

    /**
     * 拒绝权限
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Joins the denied permissions one per line and then drops the trailing newline, e.g. [A,
        // B] becomes "A\nB\n" and then "A\nB".
        val buffer = StringBuffer()
        perms.forEach {
            buffer.append(it)
            buffer.append("\n")
        }
        buffer.replace(buffer.length - 1, buffer.length, "")
        LogTools.debug(TAG, buffer)
        // The settings dialog appears only when a permission was denied permanently; ordinary
        // denials are just logged.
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

    /**
     * 处理异常
     */
    override fun showError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Token errors go only to the host BaseActivity's onBaseBusListener, with no toast and no
        // callError; if the host is another activity type, nothing happens.
        if (ErrorStatus.TOKEN_ERROR == errorCode || ErrorStatus.TOKEN_EXPIERD == errorCode) {
            if (requireActivity() is BaseActivity<*>) {
                (requireActivity() as BaseActivity<*>).onBaseBusListener?.onBaseBus(
                    requireActivity(),
                    BaseBusEvent.BUS_TYPE_TOKEN_ERROR
                )
            }
        } else {
            if (canShowErrorToast(errorCode, callControl)) {
                this.toast(errorMsg)
            }
            callError(errorMsg, errorCode, callControl)
        }
    }

    /**
     * 是否显示错误提示
     */
    open fun canShowErrorToast(errorCode: Int, callControl: CallControl): Boolean {
        // Code -500 is never toasted, whatever the CallControl flag says.
        return callControl.isShowErrorToast && (errorCode != -500)
    }

    /**
     * 处理数据
     */
    override fun callSuccess(result: Any?, callControl: CallControl) {

    }

    /**
     * 处理异常
     */
    open fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {

    }


    /**
     * 结束自己
     */
    protected fun finishSelf() {
        // The isAdded check keeps requireActivity from throwing on a detached fragment;
        // commitAllowingStateLoss lets the removal run even after the host saved its state.
        if (isAdded) {
            LogTools.debug(TAG, " finishSelf:$this")
            requireActivity().supportFragmentManager.beginTransaction().remove(this)
                .commitAllowingStateLoss()
        }
    }
}
