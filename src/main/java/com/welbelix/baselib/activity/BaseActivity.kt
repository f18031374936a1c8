/*
 * Provides an abstract activity base that inflates a shared title-bar layout, builds a presenter
 * from the subclass's generic type argument and sends presenter error and loading callbacks to
 * overridable hooks. onCreate fixes the order: orientation, content layout, language, root view
 * lookup, presenter attach, then initView, initData, initListener, EventBus registration, status
 * bar and ActivityCollector registration. onDestroy undoes the presenter, bus, collector and
 * handler steps. Each title-bar accessor except llRootView calls checkHasTitleBar first. Token
 * errors go to onBaseBusListener instead of a toast, while other errors may toast and then reach
 * callError.
 */
package com.welbelix.baselib.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.welbelix.baselib.BaseApplication
import com.welbelix.baselib.R
import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.interface_.OnBaseBusListener
import com.welbelix.baselib.listener.BaseBusEvent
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

abstract class BaseActivity<P : IPresenter<*>> : AppCompatActivity(), EasyPermissions.PermissionCallbacks,
    IBaseView {
    /**
     * Built from the runtime subclass name, so log lines from different activities can be told
     * apart.
     */
    val TAG = "BaseActivity_" + this.javaClass.simpleName
    protected var rootView: View? = null
    /**
     * First read at the attachView call in onCreate, so getPresenter runs once there, before
     * initView and initData.
     */
    val mPresenter: P by lazy {
        getPresenter()
    }
    /**
     * Created in onCreate; onDestroy drops its pending callbacks and sets it to null, so posts
     * made after destruction never run.
     */
    var mHandler: Handler? = null

    /**
     * Receives the other-device-login and token-error signals; while it is null those signals are
     * ignored.
     */
    var onBaseBusListener:OnBaseBusListener?=null



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Returning a positive id makes initView inflate that wrapper layout and place the content
     * layout inside the wrapper's flContent.
     */
    open fun layoutCustomContentId(): Int {
        return 0
    }

    abstract fun layoutContentId(): Int

    fun layoutId(): Int {
        return R.layout.activity_base_titlebar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced unless the launching intent sets the boolean extra
        // "cannotRequestedOrientation" to true, and this is done before super.onCreate.
        if (!intent.getBooleanExtra("cannotRequestedOrientation", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        this.setContentView(layoutId())
        ConfigLanguageUtil.configLanguage(this)

        // The first child of the content frame is the root of activity_base_titlebar; its id is
        // the container used by replaceRootIdFragment.
        rootView = (this.findViewById(android.R.id.content) as? ViewGroup)?.getChildAt(0)

        mPresenter.attachView(this)
        mHandler = Handler()
        initView()
        initData()
        initListener()
        EventBus.getDefault().register(this)
        initStatusBar()
        ActivityCollector.addActivity(this, javaClass)
        LogTools.debug(TAG, "base onCreate:" + this)
    }

    /**
     * Guards the title-bar accessors and throws IllegalArgumentException when a subclass has
     * turned the title bar off.
     */
    private fun checkHasTitleBar() {
        if (!hasTitleBar()) {
            throw IllegalArgumentException("hasTitleBar() need return true")
        }
    }

    /**
     * The content layout is inflated with llRootView or flContent only for layout params
     * (attachToRoot is false). In the custom path the wrapper is inflated without a parent, and
     * the content is swapped into its flContent only if the wrapper has one.
     */
    open fun initView() {
        val view =
            if (layoutCustomContentId() <= 0) {
                if (hasTitleBar()) {
                    LayoutInflater.from(this)
                        .inflate(layoutContentId(), findViewById<LinearLayout>(R.id.llRootView), false)
                } else {
                    LayoutInflater.from(this)
                        .inflate(layoutContentId(), findViewById<FrameLayout>(R.id.flContent), false)
                }
            } else {
                val viewCustom = LayoutInflater.from(this).inflate(layoutCustomContentId(), null)
                val flContent = viewCustom.findViewById<FrameLayout>(R.id.flContent)
                flContent?.let {
                    flContent.removeAllViews()
                    val viewContent = LayoutInflater.from(this).inflate(layoutContentId(), null)
                    flContent.addView(viewContent)
                }
                viewCustom
            }


        // With a title bar, the view goes into flContent and the left area finishes the activity.
        // Without one, llRootView is emptied, title bar included, and the view becomes its only
        // child.
        if (hasTitleBar()) {
            findViewById<FrameLayout>(R.id.flContent)!!.removeAllViews()
            findViewById<RelativeLayout>(R.id.rlLeft)!!.setOnClickListener { finish() }
            findViewById<FrameLayout>(R.id.flContent)!!.addView(view)
        } else {
            findViewById<LinearLayout>(R.id.llRootView)!!.removeAllViews()
            findViewById<LinearLayout>(R.id.llRootView).addView(view)
        }

    }

    val titleBar: RelativeLayout
        get() {
            checkHasTitleBar()
            return findViewById<RelativeLayout>(R.id.rlTitleBar)!!
        }

    val titleView: TextView
        get() {
            checkHasTitleBar()
            return findViewById<TextView>(R.id.tvTitle)!!
        }

    val rightImageView: ImageView
        get() {
            checkHasTitleBar()
            return findViewById<ImageView>(R.id.iv_right)!!
        }
    val rightView: TextView
        get() {
            checkHasTitleBar()
            return findViewById<TextView>(R.id.tvRight)!!
        }


    /**
     * Shows tvRight and sets the drawable as its left compound drawable; setCompoundDrawables
     * draws using the drawable's existing bounds, hence the setBounds call.
     */
    fun setRightImageResource(res: Int): Unit {
        checkHasTitleBar()
        findViewById<TextView>(R.id.tvRight)!!.visibility = View.VISIBLE
        val drawable = resources?.getDrawable(res)
        drawable?.setBounds(
            0, 0,
            drawable.minimumWidth, drawable.minimumHeight
        )//必须加
        findViewById<TextView>(R.id.tvRight)!!.setCompoundDrawables(drawable, null, null, null)


    }


    val leftView: RelativeLayout
        get() {
            checkHasTitleBar()
            return findViewById(R.id.rlLeft)
        }

    val leftTitleView: TextView
        get() {
            checkHasTitleBar()
            return findViewById(R.id.tvLeftTitle)
        }

    val leftBackIv: ImageView
        get() {
            checkHasTitleBar()
            return findViewById<ImageView>(R.id.ivLeft)!!
        }


    /**
     * Returns the same ivLeft view as leftBackIv.
     */
    val leftBackView: ImageView
        get() {
            checkHasTitleBar()
            return findViewById<ImageView>(R.id.ivLeft)!!
        }


    /**
     * Not guarded by checkHasTitleBar, so it works with or without a title bar.
     */
    val llRootView: LinearLayout
        get() =
            findViewById(R.id.llRootView)

    /**
     * Returning false makes initView replace everything in llRootView, and makes the title-bar
     * accessors throw.
     */
    protected open fun hasTitleBar(): Boolean {
        return true
    }

    open fun initStatusBar() {
        StatusBarUtil.darkMode(this)
    }

    abstract fun initData()

    abstract fun initListener()

    @Suppress("UNCHECKED_CAST")
    open fun getPresenter(): P {
        return if (this is BaseCustomListActivity<*, *, *>) {
            ReflectionTools.getClassGeneric(this.javaClass, 1).newInstance() as P
        } else ReflectionTools.getClassFirstGeneric(this.javaClass).newInstance() as P
    }

    /**
     * Reverses the onCreate registrations so the presenter, EventBus and ActivityCollector stop
     * referring to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
        ActivityCollector.removeActivity(this)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        LogTools.debug(TAG, "base onDestroy:" + this)
    }

    class MessageEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(
        requestCode: Int,
        perms: List<String>
    ) {
        LogTools.debug(TAG, "获取成功的权限$perms")
    }

    override fun onPermissionsDenied(
        requestCode: Int,
        perms: List<String>
    ) {
        val str = StringBuffer()
        for (item in perms) {
            str.append(item)
            str.append("\n")
        }
        str.replace(str.length - 2, str.length, "")
        // The settings dialog appears only when at least one of the denied permissions was
        // permanently denied; otherwise a denial shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("权限被拒绝")
                .setRationale("请确认定位,获取设备信息,读写手机存储等权限是否打开?")
                .setPositiveButton(getString(R.string.good))
                .setNegativeButton(getString(R.string.no))
                .build().show()
        }
    }


    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the locale from BaseApplication.localeManager before any
        // resources are loaded.
        super.attachBaseContext(BaseApplication.localeManager?.setLocale(newBase))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OtherDeviceLoginEvent) {
        // Forwarded as BUS_MORE_DEVICE so the listener can decide how to react to a login
        // elsewhere.
        onBaseBusListener?.onBaseBus(this,BaseBusEvent.BUS_MORE_DEVICE)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        // Each BaseActivity registers in onCreate, so this event closes every live one on the main
        // thread.
        finish()

    }

    override fun showError(errorMsg: String, errorCode: Int, callControl: CallControl) {
        // Token errors skip both the toast and callError, and are only reported to
        // onBaseBusListener.
        if (errorCode == ErrorStatus.TOKEN_ERROR || errorCode == ErrorStatus.TOKEN_EXPIERD) {
            onBaseBusListener?.onBaseBus(this,BaseBusEvent.BUS_TYPE_TOKEN_ERROR)
        } else {
            if (canShowErrorToast(errorCode, callControl)) {
                toast(errorMsg)
            }

            callError(errorMsg, errorCode, callControl)
        }
    }

    /**
     * canShowErrorToast
     *
     * @return  是否显示错误信息,,但还需要看状态码 不显示负500的
     */
    open fun canShowErrorToast(errorCode: Int, callControl: CallControl): Boolean {
        // Example: isShowErrorToast true with code -500 gives false; with any other code it gives
        // true.
        return callControl.isShowErrorToast && errorCode != -500
    }


    /**
     * 因为大多数界面是需要加载框的,如果是不需要加载对话框的,不需要继承该方法
     */
    override fun showLoading(callControl: CallControl) {

    }

    override fun callSuccess(result: Any?, callControl: CallControl) {

    }

    fun showLoading() {
        // Shortcut that passes an empty CallControl to the overridable showLoading.
        showLoading(CallControl(""))
    }

    fun dismissLoading() {
        // Reports the success message and code, so overrides treat a plain dismiss as a successful
        // finish.
        dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, CallControl(""))
    }

    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {

    }

    /**
     * Hook run after the optional toast for every error that is not a token error;
     * BaseCustomActivity uses it to switch its status view.
     */
    open fun callError(errorMsg: String, errorCode: Int, callControl: CallControl) {

    }

    open fun replaceRootIdFragment(fragment:Fragment) {
        // Uses rootView's id, or 0 when there is none. commitAllowingStateLoss lets the commit run
        // after state is saved, at the cost of losing the change if the activity is restored.
        supportFragmentManager.beginTransaction().replace(rootView?.id?:0,fragment).commitAllowingStateLoss()

    }

}
