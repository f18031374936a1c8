/*
 * The device list and the system-message mark are both filled by loadData, which runs from
 * onResume and from the pull-to-refresh reload. It fetches the device list with a loading
 * indicator, swaps it into the list the adapter holds, then fetches the summary silently and
 * compares counts.
 */
package com.mitanix.message.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.message.R
import com.mitanix.common.mvp.presenter.base.SweepRobotIOTPresenter
import com.mitanix.message.mvp.model.bean.GetMessageDeviceListBean
import com.mitanix.message.mvp.model.bean.GetMessageSummaryBean
import com.mitanix.message.mvp.model.bean.MessageDevice
import com.mitanix.message.ui.adapter.MessageDeviceListAdapter
import com.welbelix.baselib.activity.BaseCustomActivity

/**
 * Message centre: the system messages entry and one row per device with an unread mark. Each
 * opens MessageListActivity; the counts are reloaded on every resume, so reading updates them.
 */
class MessageCenterActivity : BaseCustomActivity<SweepRobotIOTPresenter>() {

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val devices = arrayListOf<MessageDevice>()
    private var adapter: MessageDeviceListAdapter? = null

    override fun getPresenter(): SweepRobotIOTPresenter = SweepRobotIOTPresenter()

    override fun layoutContentId(): Int = R.layout.activity_message_center

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.message_center)
        setRefreshEnable(true)
        val rv = findViewById<RecyclerView>(R.id.rvMessageDevices)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = MessageDeviceListAdapter(this, devices).apply {
            onItemClickListener = object : MessageDeviceListAdapter.OnItemClickListener {
                override fun onClick(item: MessageDevice) {
                    // Passes the device's uid and icon so the list page opens for that device.
                    MessageListActivity.launch(this@MessageCenterActivity, item.device_uid, item.icon_url)
                }
            }
        }
        rv.adapter = adapter
    }

    /**
     * Empty because onResume loads the data, also on the first show.
     */
    override fun initData() {
    }

    override fun initListener() {
        // An empty did opens the system messages.
        findViewById<View>(R.id.rlSystemMessage).setOnClickListener {
            MessageListActivity.launch(this, "", "")
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun reload() {
        super.reload()
        loadData()
    }

    private fun loadData() {
        mPresenter.launch {
            val list = mPresenter.loadingCall(GetMessageDeviceListBean.Send()) as GetMessageDeviceListBean?
            if (mPresenter.checkResult(list)) {
                // Clearing first replaces the rows rather than appending; when checkResult fails
                // this block is skipped and the earlier rows stay.
                devices.clear()
                list?.result?.let { devices.addAll(it) }
                adapter?.notifyDataSetChanged()
                // Unread system messages are the unread total less the devices' unread counts.
                val summary = mPresenter.noLoadingCall(
                    GetMessageSummaryBean.Send().isShowErrorToast(false)) as GetMessageSummaryBean?
                val total = summary?.result?.data?.toIntOrNull() ?: 0
                // Example: device counts 2 and 3 with a total of 7 show the mark, a total of 5
                // hides it; a failed or unparsable summary gives 0 and hides it too. The summary
                // call turns off its error toast, so that failure is silent.
                findViewById<View>(R.id.tvSystemMessageCount).visibility =
                    if (total > devices.sumOf { it.count }) View.VISIBLE else View.GONE
            }
        }
    }
}
