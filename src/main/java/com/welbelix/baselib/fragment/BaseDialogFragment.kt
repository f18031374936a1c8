/*
 * Base DialogFragment that inflates a subclass layout and, in onViewCreated, attaches a lazily
 * created presenter before running initView, initData and initListener in that order. The
 * presenter is detached in onDestroyView. Because the same lazy instance is kept, a recreated view
 * attaches it again. The fragment stays registered with EventBus from onCreate to onDestroy, and
 * the empty MessageEvent subscriber gives registration a @Subscribe method to find, which EventBus
 * requires. Permission results are passed to EasyPermissions, which calls back
 * onPermissionsGranted or onPermissionsDenied. The loading and error hooks do nothing by default.
 */
package com.welbelix.baselib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.welbelix.baselib.R
import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.utils.LogTools

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseDialogFragment<P : IPresenter<*>> : DialogFragment(), IBaseView,
    EasyPermissions.PermissionCallbacks {
    class MessageEvent
    /**
     * Presenter
     */
    protected val mPresenter: P by lazy { getPresenter() }

    /**
     * TAG
     */
    protected val TAG = "BaseFragment_${javaClass.simpleName}"

    abstract fun getLayoutId(): Int
    abstract fun getPresenter(): P
    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()


    /**
     * 显示错误信息
     */
    override fun showError(errorMsg: String, errorCode: Int, callControl: CallControl) {

    }

    override fun dismissLoading(errorMsg: String, errorCode: Int, callControl: CallControl) {

    }

    /**
     * 显示加载中
     */
    override fun showLoading(callControl: CallControl) {
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //注入
        mPresenter.attachView(this)

        //初始化View
        initView()
        //初始化数据
        initData()
        //绑定监听
        initListener()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        //解除绑定
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events are delivered on the main thread, and the handler does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions matches the result to the request and calls back into this fragment's
        // PermissionCallbacks methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogTools.debug(TAG, "获取成功的权限$perms")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The denied permissions are joined with newlines and the last newline is removed, so
        // [CAMERA, STORAGE] becomes "CAMERA\nSTORAGE".
        val buffer = StringBuffer()
        perms.forEach {
            buffer.append(it)
            buffer.append("\n")
        }
        buffer.replace(buffer.length - 1, buffer.length, "")
        //处理权限名字字符串
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            Toast.makeText(
                activity,
                getString(R.string.permission_denied) + buffer + getString(
                    R.string.and_no_longer_ask
                ),
                Toast.LENGTH_SHORT
            ).show()
            // Opens app's settings.

            AppSettingsDialog.Builder(this)
                .setRationale(
                    getString(R.string.this_feature_requires) + buffer +
                            getString(R.string.cannot_be_used_normally)
                )
                .setPositiveButton(getString(R.string.good))
                .setNegativeButton(getString(R.string.no))
                .build()
                .show()
        }
    }

}
