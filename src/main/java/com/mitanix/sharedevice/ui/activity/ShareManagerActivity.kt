/*
 * Shows two lists on one screen: devices the signed-in account shares out (rv_share) and devices
 * shared to it (rv_receive). initData binds each RecyclerView to an adapter over one of the two
 * list fields, and getData refills those same lists from the presenter on every resume and reload.
 * Tapping a shared-out device opens ShareDeviceListActivity for it; deleting a received share asks
 * for confirmation, sends a delete request and drops the row locally on success. The adapters
 * report back with a type code, and the callbacks act only on the code they expect.
 */
package com.mitanix.sharedevice.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.mitanix.common.utils.UserManager
import com.mitanix.sharedevice.DeviceShareConst
import com.mitanix.sharedevice.R
import com.mitanix.sharedevice.inter.ShareItemEvent
import com.mitanix.sharedevice.mvp.moudle.bean.DeleteShareBean
import com.mitanix.sharedevice.mvp.moudle.bean.ShareInfoBean
import com.mitanix.sharedevice.mvp.moudle.bean.ShareInfoBean.Result.My_devices
import com.mitanix.sharedevice.mvp.moudle.bean.ShareInfoBean.Result.Shared_devices
import com.mitanix.sharedevice.mvp.presenter.SharePresenter
import com.mitanix.sharedevice.ui.adapter.ReceiveDeviceAdapter
import com.mitanix.sharedevice.ui.adapter.ShareDeviceAdapter
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.view.CommonDialog
import kotlinx.android.synthetic.main.acty_share.*

class ShareManagerActivity : BaseCustomActivity<SharePresenter>(),
    ShareItemEvent,
    ShareDeviceAdapter.MyShareInterface {

    private var shareDeviceAdapter: ShareDeviceAdapter? = null
    private var receiveDeviceAdapter: ReceiveDeviceAdapter? = null

    // These are the list instances handed to the adapters in initData; the shown code only clears
    // and refills them in place and never reassigns them.
    var mListForShare = arrayListOf<My_devices>()
    var mListForReceive = arrayListOf<Shared_devices>()

    override fun layoutContentId() = R.layout.acty_share

    override fun initListener() {}

    public override fun initView() {
        super.initView()
        setRefreshEnable(true)
        letTitleInLeft(getString(R.string.share_manager))

    }

    // Loading here, rather than once in initData, refreshes both lists each time the screen comes
    // back to the front, for example after returning from ShareDeviceListActivity.
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun reload() {
        super.reload()
        getData()
    }

    public override fun initData() {
        rv_share.layoutManager = LinearLayoutManager(this)
        rv_share.letEmptyView(findViewById<View>(R.id.empty_rv))
        // The 0 here and the 1 for the receive adapter line up with the type values that
        // toShareDetail and deleteItem respond to.
        shareDeviceAdapter = ShareDeviceAdapter(0,this, mListForShare)
        shareDeviceAdapter!!.event = this
        rv_share.adapter = shareDeviceAdapter


        rv_receive.layoutManager = LinearLayoutManager(this)
        val empty = empty_rv1
        // The receive list reuses the empty-state layout but swaps its picture, so the two empty
        // views look different.
        empty.findViewById<ImageView>(R.id.iv_share_empty).setImageResource(R.mipmap.picture4)
        rv_receive.letEmptyView(empty)
        receiveDeviceAdapter = ReceiveDeviceAdapter(1,this, mListForReceive)
        receiveDeviceAdapter?.event = this
        rv_receive.adapter = receiveDeviceAdapter

    }

    private fun getData() {
        // Both lists are replaced only when the load succeeds, so a failure keeps the rows shown.
        val send = ShareInfoBean.Send(UserManager.getInstance().accountId, 0)
        mPresenter.launch {
            val result = mPresenter.loadingCall(send)
            if (mPresenter.checkResult(result)){
                // The cast is only reached after checkResult accepts the result.
                val bean = result as ShareInfoBean
                finishRefresh()
                mListForShare.clear()
                mListForReceive.clear()
                // If result or either list is null, that list stays empty after the clear above,
                // and its adapter shows its empty view.
                bean.result?.shared_devices?.let { mListForReceive.addAll(it) }
                bean.result?.my_devices?.let { mListForShare.addAll(it) }
                receiveDeviceAdapter?.notifyDataSetChanged()
                shareDeviceAdapter?.notifyDataSetChanged()
            }
        }



    }

    override fun getPresenter(): SharePresenter {
       return SharePresenter()
    }

    override fun deleteItem(
        adapter: ReceiveDeviceAdapter,
        mList: java.util.ArrayList<Shared_devices>,
        position: Int,
        type: Int
    ) {
        // Only type 1 has a branch; any other type does nothing, so no dialog appears.
        when(type){
            1 -> {
                CommonDialog.Builder(this)
                    .setContent(resources.getString(R.string.comfirm_delete_share))
                    .setTitleIsVisibility(false)
                    .setCancelText(resources.getString(R.string.cancel))
                    .setCancelIsVisibility(true)
                    .setOnCancelListener(object : CommonDialog.OnCancelListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                    }
                }).setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                    override fun onClick(dialog: Dialog) {
                        // The device uid is read from mList at the moment of confirming, using the
                        // position captured when deleteItem was called.
                        val send = DeleteShareBean.Send(mList[position].device_info.device_uid,
                            UserManager.getInstance().accountId)
                        mPresenter.launch {
                            val result = mPresenter.loadingCall(send)
                            if (mPresenter.checkResult(result)){
                             // The row is removed locally only after the delete call succeeds; the
                             // refresh goes through receiveDeviceAdapter, not the adapter
                             // parameter.
                             mList.removeAt(position)
                             receiveDeviceAdapter?.notifyDataSetChanged()
                            }
                        }
                        // The dialog closes right away, while the delete request is still running
                        // in the launched block.
                        dialog.dismiss()
                    }
                }).create().show()

            }
        }
    }




    override fun toShareDetail(data: My_devices, position: Int, type: Int) {
        // Only type 0 opens the detail screen; the device name becomes its title and the uid
        // identifies the device.
        when(type){
            0->{
                val intent = Intent(this,ShareDeviceListActivity::class.java)
                    .putExtra(DeviceShareConst.TITLE,data.device_info.device_name)
                    .putExtra(DeviceShareConst.DEVICE_UID,data.device_info.device_uid)
                startActivity(intent)
            }
        }

    }

}
