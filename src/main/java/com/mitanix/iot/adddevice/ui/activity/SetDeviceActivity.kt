/*
 * Shows one bound device's name and room and lets the user edit both. The companion launch puts a
 * BindState into the intent as JSON, and initView reads it back to fill the two labels and keep
 * the device uid in did. initView then fetches the house's room names into roomData. Each row
 * opens an input dialog, and a non-empty value is sent through the presenter with did. Only when
 * that result passes checkResult is the label updated and a ModifyDeviceNameEvent posted.
 */
package com.mitanix.iot.adddevice.ui.activity

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.mitanix.common.autoservice.eventbus.ModifyDeviceNameEvent
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.mvp.model.bean.BindState
import com.mitanix.iot.adddevice.mvp.model.bean.GetRoomListBean
import com.mitanix.iot.adddevice.mvp.model.bean.ModifyDeviceNameBean
import com.mitanix.iot.adddevice.mvp.model.bean.ModifyDeviceRoomBean
import com.mitanix.iot.adddevice.mvp.presenter.SetDevicePresenter
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonInputDialog
import kotlinx.android.synthetic.main.activity_set_device.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import java.util.ArrayList

class SetDeviceActivity : BaseCustomActivity<SetDevicePresenter>(), View.OnClickListener {
    override fun layoutContentId(): Int = R.layout.activity_set_device

    /**
     * Device uid read from the BindState extra; it stays empty if the extra is absent and is sent
     * unchanged with both modify requests.
     */
    var did = ""

    override fun initListener() {
        btnComplete.setOnClickListener(this)
        rlDeviceName.setOnClickListener(this)
        rlLocation.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        titleBar.backgroundColor = resources.getColor(R.color.bottomColor)
        titleView.text = getString(R.string.device_set)
        intent.ext_getFromJsonWithClassKey(BindState::class.java).apply {
            tvDeviceName.text = this?.device_name.toString()
            tvLocation.text = this?.room_name.toString()
            did = this?.device_uid ?: ""
        }
        // Loads rooms early with a no-op callback, so a later location tap can usually open the
        // dialog at once without another request.
        getRoomsData { }
    }

    /**
     * Room names appended by getRoomsData; nothing here clears it, so each successful fetch adds
     * its names to what is already there.
     */
    val roomData = ArrayList<String>()

    /**
     * Does nothing when there is no current house. Otherwise it requests the rooms for the house
     * id inside the presenter's launch. When checkResult passes and rooms is non-null, it appends
     * every name and then runs func. On failure or null rooms func is never called.
     */
    private fun getRoomsData(func: () -> Unit) {
        val house = AppGlobalManager.getInstance().getUserHouse()
        if (house != null) {
            mPresenter.launch(launch = {
                val result = mPresenter.loadingCall(GetRoomListBean.Send(house.id.toString())) as GetRoomListBean?
                if (mPresenter.checkResult(result) && result != null) {
                    result.result?.rooms?.run {
                        forEach { room ->
                            roomData.add(room.name)
                        }
                        func.invoke()
                    }
                }
            })
        }
    }

    override fun getPresenter(): SetDevicePresenter = SetDevicePresenter()

    override fun onClick(v: View?) {
        when (v) {
            btnComplete -> {
                finish()
            }
            rlDeviceName -> {
                showSetDeviceNameDialog()
            }
            rlLocation -> {
                // With an empty list the dialog is opened from the fetch callback, so it appears
                // only once a room list has arrived.
                if (roomData.isEmpty()) {
                    getRoomsData { showSelectLocationDialog() }
                } else {
                    showSelectLocationDialog()
                }
            }
            else -> {

            }
        }
    }

    private fun showSetDeviceNameDialog() {
        CommonInputDialog.Builder(this)
                .setTitle_2(getString(R.string.device_name))
                .setHint_2(getString(R.string.input_device_name))
                .setContent_2(tvDeviceName.text.toString())
                .setOnConfirmListener(object : CommonInputDialog.OnConfirmListener {
                    override fun onClick(dialog: Dialog, content: String) {
                        // Empty input keeps the dialog open and shows a toast; the dialog is
                        // dismissed only for a non-empty name.
                        if (TextUtils.isEmpty(content)) {
                            toast(this@SetDeviceActivity, getString(R.string.device_name_not_empty))
                            return
                        }
                        dialog.dismiss()
                        // The label is changed only after checkResult passes, so a failed rename
                        // leaves the old name on screen.
                        mPresenter.launch(launch = {
                            val result = mPresenter.loadingCall(ModifyDeviceNameBean.Send(content, did)) as ModifyDeviceNameBean?
                            if (mPresenter.checkResult(result)) {
                                tvDeviceName.text = content
                                EventBus.getDefault().post(ModifyDeviceNameEvent())
                            }
                        })
                    }
                })
                .create()
                .show()
    }

    private fun showSelectLocationDialog() {
        CommonInputDialog.Builder(this)
                .setTitle_2(resources.getString(R.string.device_location))
                .setHint_2(resources.getString(R.string.create_name))
                .setContent_2(tvLocation.text.toString())
                .setOptions(roomData, tvLocation.text.toString())
                .setOnConfirmListener(object : CommonInputDialog.OnConfirmListener {
                    override fun onClick(dialog: Dialog, content: String) {
                        if (TextUtils.isEmpty(content)) {
                            toast(this@SetDeviceActivity, resources.getString(R.string.name_not_empty))
                            return
                        }
                        dialog.dismiss()
                        mPresenter.launch(launch = {
                            val result = mPresenter.loadingCall(ModifyDeviceRoomBean.Send(content, did)) as ModifyDeviceRoomBean?
                            if (mPresenter.checkResult(result)) {
                                tvLocation.text = content
                                // A successful room change posts the same event type as a rename.
                                EventBus.getDefault().post(ModifyDeviceNameEvent())
                            }
                        })
                    }
                })
                .create()
                .show()
    }

    companion object {
        const val DID = "did"
        fun launch(context: Context, bindState: BindState) {
            Intent(context, SetDeviceActivity::class.java)
                    .ext_putJsonExtra(bindState).apply {
                        // Starting an activity from a non-activity Application context requires
                        // FLAG_ACTIVITY_NEW_TASK, which Android enforces at startActivity.
                        if (context is Application) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(this)
                    }
        }


    }
}
