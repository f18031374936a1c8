/*
 * Shows the users a device has been shared with, as a two-column grid, and lets the owner revoke a
 * share or add a new one. getListData builds a request from the current account id and device_uid,
 * runs it through the presenter and hands the returned users to the base list activity. Tapping a
 * grid item opens a confirmation dialog; confirming sends a delete request and reloads the list
 * when it succeeds. The top-right icon opens AddAccountActivity for this device, and
 * onActivityResult reloads the list when that screen returns the share feedback code. device_uid,
 * read from the intent in initView, is used by the list, delete and add requests.
 */
package com.mitanix.sharedevice.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.mitanix.common.utils.UserManager
import com.mitanix.sharedevice.DeviceShareConst
import com.mitanix.sharedevice.R
import com.mitanix.sharedevice.mvp.moudle.bean.DeleteShareBean
import com.mitanix.sharedevice.mvp.moudle.bean.MyShareDeviceToUserBean
import com.mitanix.sharedevice.mvp.presenter.ShareListPresenter
import com.mitanix.sharedevice.ui.adapter.ShareDeviceListAdapter
import com.welbelix.baselib.activity.BaseCustomListActivity
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.view.CommonDialog

class ShareDeviceListActivity :
    BaseCustomListActivity<MyShareDeviceToUserBean.Result.Users, ShareListPresenter, ShareDeviceListAdapter>() {
    /**
     * Title taken from the launching intent and shown in titleView.
     */
    private var title: String = ""
    /**
     * The device whose shares are listed. It is empty when the intent has no DEVICE_UID, and it is
     * sent unchanged in the list, delete and add requests.
     */
    var device_uid: String = ""
    override fun getListData() {
        mPresenter.launch {
            val send = MyShareDeviceToUserBean.Send(
                UserManager.getInstance().accountId,
                device_uid
            )
            // The loading call is made with isSuccessDismissLoading(false), and checkResult
            // filters the response before the list is touched.
            val bean = mPresenter.loadingCall(send.isSuccessDismissLoading(false)) as MyShareDeviceToUserBean?
            if (mPresenter.checkResult(bean)) {
                // Either the result or the users list may be null here, which is why the nullable
                // handler is called, along with the request's callControl.
                onGetListDataNullableSuccess(bean?.result?.users, send.callControl)
            }
        }

    }

    override fun getListAdapter(list: ArrayList<MyShareDeviceToUserBean.Result.Users>): ShareDeviceListAdapter {
        return ShareDeviceListAdapter(this, list)
    }

    override fun initView() {
        super.initView()
        title = intent.getStringExtra(DeviceShareConst.TITLE).toString()
        titleView.text = title
        var padding = DisplayManager.dip2px(10f)

        var paddingT = DisplayManager.dip2px(22f)
        // The sides get 10dp and the top gets 22dp, converted to pixels; the bottom gets no
        // padding.
        rvListView.setPadding(padding, paddingT, padding, 0)
        rvListView.setBackgroundResource(R.color.translucent)
        rvListView.layoutManager = GridLayoutManager(this, 2)
        device_uid = intent.getStringExtra(DeviceShareConst.DEVICE_UID) ?: ""
        rightImageView.visibility=View.VISIBLE

        rightImageView.setOnClickListener {
            // GO_SHARE tags this request so that onActivityResult can recognise the return from
            // the add screen.
            startActivityForResult(Intent(this,AddAccountActivity::class.java).putExtra(DeviceShareConst.DEVICE_UID,device_uid),DeviceShareConst.GO_SHARE)
        }


    }

    override fun initData() {
        super.initData()
    }

    override fun getEmptyView(): View {
        var view = LayoutInflater.from(this).inflate(
            R.layout.layout_empty_view,
            null
        )
        var iv = view.findViewById<ImageView>(R.id.ivEmpty)
        iv.setImageResource(R.mipmap.picture5)
        view.findViewById<TextView>(R.id.tvEmpty).setText(R.string.no_share_other)
        return view
    }

    override fun initListener() {
        // If listDataAdapter is still null at this point, the ?. leaves item taps without a
        // listener.
        listDataAdapter?.onItemClickListener = object : ShareDeviceListAdapter.OnItemClickListener {
            override fun onClick(item: MyShareDeviceToUserBean.Result.Users) {
                showNotifyDialog(item)

            }
        }
    }

    private fun showNotifyDialog(item: MyShareDeviceToUserBean.Result.Users) {
        CommonDialog.Builder(this)
            .setContent(getString(R.string.after_cancel))
            .setCanceledOnTouchOutside(false)
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    // The dialog is closed before the delete request starts.
                    dialog.dismiss()
                    var send = DeleteShareBean.Send(
                        device_uid,
                        item.user_id.toString()
                    )
                    mPresenter.launch {
                        val bean = mPresenter.loadingCall(send)
                        if (mPresenter.checkResult(bean)) {
                            // The revoked user disappears only because getListData runs again;
                            // nothing is removed from the local list.
                            this@ShareDeviceListActivity.getListData()
                        }
                    }
                }

            })
            .setOnCancelListener(object : CommonDialog.OnCancelListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()

                }

            })
            .create()
            .show()
    }

    override fun getPresenter(): ShareListPresenter {
        return ShareListPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, so a cancelled or different result leaves the list as it is.
        if (requestCode == DeviceShareConst.GO_SHARE && resultCode == DeviceShareConst.FEEDBACK_TO_SHARE) {
            getListData()
        }
    }


}
