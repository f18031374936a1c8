/*
 * Shows a paged list of messages, either system messages or the messages of one device, and lets
 * the user mark them read, select them and delete them. getListData builds each request from the
 * did extra and the current page, and the title-bar edit button only appears once a load returns
 * at least one message. Selection state is split between the isAllSelected flag here and per-item
 * flags held by MessageListAdapter; the item listener, the select-all button and the edit toggle
 * each bring the two into line and then call changeDeleteButtonUI. Deleting goes through a confirm
 * dialog, then a server call, then removal from the adapter, and a list left empty resets the edit
 * controls.
 */
package com.mitanix.message.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mitanix.common.autoservice.eventbus.MessageReadEvent
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.message.mvp.model.bean.DeleteMessageBean
import com.mitanix.message.mvp.model.bean.GetMessageListBean
import com.mitanix.message.mvp.model.bean.SetMessageReadBean
import com.mitanix.message.mvp.model.bean.SweepRobotMessage
import com.mitanix.message.mvp.presenter.MessageListPresenter
import com.mitanix.message.ui.adapter.MessageListAdapter
import com.example.message.R
import com.welbelix.baselib.activity.BaseCustomListActivity
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.Arrays

import org.greenrobot.eventbus.EventBus

class MessageListActivity : BaseCustomListActivity<SweepRobotMessage, MessageListPresenter, MessageListAdapter>(), View.OnClickListener {
    /**
     * True while in edit mode; only the title-bar button flips it, so it decides whether the next
     * tap enters or leaves edit mode.
     */
    private var isEditable = false
    /**
     * Mirrors whether every item is checked; it is copied onto each newly loaded page and picks
     * the wording of the delete confirmation.
     */
    private var isAllSelected = false

    override fun getListData() {
        mPresenter.launch {
            // 没有 did 时请求系统消息（类型 "0"），否则请求该设备的消息（类型 "1"）
            val did = intent.getStringExtra(DID) ?: ""
            // For example, with no did and page 2 this gives Send("0", "", "2"); with did "abc" it
            // gives Send("1", "abc", "2").
            val send = if (did.isEmpty()) GetMessageListBean.Send("0", "", page.toString())
            else GetMessageListBean.Send("1", did, page.toString())
            val result = mPresenter.loadingCall(send) as GetMessageListBean?
            if (mPresenter.checkResult(result)) {
                // 这里判断是否有消息，来决定右上角是否有编辑按钮
                if (result?.result?.messages?.isNotEmpty() == true) {
                    // Nothing in this method hides the button again, so once shown it stays until
                    // a delete empties the list.
                    rightView.visibility = View.VISIBLE
                }
                // The messages may be null here; the base class receives the same callControl that
                // was attached to the request.
                onGetListDataNullableSuccess(result?.result?.messages, send.callControl)
            }
        }
    }

    /**
     * 请求列表数据结果成功, 到这里对消息列表进行设置勾选状态的初始化
     */
    override fun onGetListDataSuccess(list: List<SweepRobotMessage>, callControl: CallControl) {
        // When select-all is on, items from a further page arrive already checked, so
        // isAllSelected stays true after loading more.
        list.forEach { it.judgeValue = isAllSelected }
        super.onGetListDataSuccess(list, callControl)
    }

    // 初始化视图
    override fun initView() {
        super.initView()
        AppBusManager.initRefreshUI(findViewById(R.id.smartRefresh))
        rvListView.setBackgroundResource(R.color.translucent)
        getRefreshView().setEnableLoadMore(true)
        // A did extra that is present but empty gives the system title; a missing extra makes the
        // comparison null, which gives the device title.
        titleView.text = if (intent.getStringExtra(DID)?.isEmpty() == true) getString(R.string.system_message) else getString(R.string.device_message)
        // 默认编辑按钮不可见，因为要知道消息列表是否为空
        rightView.text = getString(R.string.edit)
        rightView.visibility = View.GONE
        rightView.setTextColor(resources.getColor(R.color.secondaryTextColor2))
        // After any single toggle the flag and the select-all label are read back from the
        // adapter, e.g. unchecking one item of a fully checked list sets the label back to select
        // all and isAllSelected to false.
        getListDataAdapter<MessageListAdapter>()?.onItemSelectListener = object : MessageListAdapter.OnItemSelectListener {
            override fun onSelect(item: SweepRobotMessage, isSelected: Boolean) {
                if (getListDataAdapter<MessageListAdapter>()?.isAllSelected() == true) {
                    findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.cancel_select_all)
                    isAllSelected = true
                } else {
                    findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.select_all)
                    isAllSelected = false
                }
                changeDeleteButtonUI()
            }
        }

        // launch always puts this extra, which the non-null assertion depends on.
        getListDataAdapter<MessageListAdapter>()?.deviceImageUrl = intent.getStringExtra(IMAGE_URL)!!

    }

    override fun initListener() {
        rightView.setOnClickListener(this)
        findViewById<TextView>(R.id.tvDelete).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSelectAll).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        val did = intent.getStringExtra(DID)
        mPresenter.launch {
            // Marks this did's messages read as soon as the screen opens; on success a
            // MessageReadEvent carrying the current summary from AppGlobalManager is posted for
            // EventBus subscribers.
            val result = mPresenter.loadingCall(SetMessageReadBean.Send(did))
            if (mPresenter.checkResult(result)) {
                EventBus.getDefault().post(MessageReadEvent().apply {
                    messageSummary = AppGlobalManager.getInstance().getMessageSummary()
                })
            }
        }
    }

    /**
     * 改变删除按钮的 UI
     */
    fun changeDeleteButtonUI() {
        // Delete is disabled and dimmed to 30% opacity while no item is checked; every path that
        // changes selection ends by calling this.
        if (getListDataAdapter<MessageListAdapter>()?.isAllUnSelected() == true) {
            findViewById<TextView>(R.id.tvDelete).isEnabled = false
            findViewById<TextView>(R.id.tvDelete).alpha = 0.3f
        } else {
            findViewById<TextView>(R.id.tvDelete).isEnabled = true
            findViewById<TextView>(R.id.tvDelete).alpha = 1f
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by equality, and the findViewById lookups in the
        // conditions run on every click.
        when (v) {
            rightView -> {
                // Leaving edit mode clears every selection and resets select-all, so edit mode
                // always starts with nothing checked.
                isEditable = !isEditable
                if (isEditable) {
                    rightView.text = getString(R.string.complete)
                    findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
                    getListDataAdapter<MessageListAdapter>()?.isShowSelected = true
                    getListDataAdapter<MessageListAdapter>()?.notifyDataSetChanged()
                } else {
                    rightView.text = getString(R.string.edit)
                    findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.select_all)
                    findViewById<LinearLayout>(R.id.llBottom).visibility = View.GONE
                    getListDataAdapter<MessageListAdapter>()?.isShowSelected = false
                    isAllSelected = false
                    getListDataAdapter<MessageListAdapter>()?.setAllUnSelected()
                }
                changeDeleteButtonUI()
            }
            findViewById<TextView>(R.id.tvDelete) -> {
                // An empty selection only shows a toast; otherwise the uid of each selected
                // message is collected for the dialog.
                getListDataAdapter<MessageListAdapter>()?.getSelectedMessages()!!.let {
                    if (it.isEmpty()) {
                        toast(this, getString(R.string.unselected_message))
                    } else {
                        val messageIds = arrayListOf<String>()
                        getListDataAdapter<MessageListAdapter>()?.getSelectedMessages()!!.forEach {
                            messageIds.add(it.uid)
                        }
                        showDeleteMessageDialog(messageIds)
                    }
                }
            }
            findViewById<TextView>(R.id.tvSelectAll) -> {
                // Select-all drives the adapter from the flag, the reverse of the item listener,
                // which drives the flag from the adapter.
                isAllSelected = !isAllSelected
                if (isAllSelected) {
                    findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.cancel_select_all)
                    getListDataAdapter<MessageListAdapter>()?.setAllSelected()
                } else {
                    findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.select_all)
                    getListDataAdapter<MessageListAdapter>()?.setAllUnSelected()
                }
                changeDeleteButtonUI()
            }
        }
    }

    override fun layoutCustomContentId() = R.layout.activity_message_list

    private fun showDeleteMessageDialog(mids: ArrayList<String>) {
        // The confirmation text depends on isAllSelected, so a fully checked list gets the
        // delete-all wording.
        CommonDialog.Builder(this)
            .setContent(
                if (isAllSelected) getString(R.string.sure_all_delete) else getString(R.string.delete_message_alert)
            )
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    mPresenter.launch {
                        val did = intent.getStringExtra(DID)!!
                        val result = mPresenter.loadingCall(
                            DeleteMessageBean.Send(Arrays.toString(mids.toArray()).replace("[", "").replace("]", "")))
                        if (mPresenter.checkResult(result)) {
                            // Selected items are removed locally only after the server call passes
                            // checkResult.
                            getListDataAdapter<MessageListAdapter>()?.deleteMessages()
                            // When the list has been emptied, the empty view is shown and the edit
                            // controls return to their initial state, with the edit button hidden
                            // as it is before the first load.
                            if (getListDataAdapter<MessageListAdapter>()?.mData!!.isEmpty()) {
                                showEmptyView()
                                rightView.visibility = View.GONE
                                rightView.text = getString(R.string.edit)
                                findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.select_all)
                                findViewById<LinearLayout>(R.id.llBottom).visibility = View.GONE
                                getListDataAdapter<MessageListAdapter>()?.isShowSelected = false
                                isAllSelected = false
                            }
                            // Called in every success case, so after removal the delete button
                            // reflects the now empty selection.
                            changeDeleteButtonUI()
                            toast(this@MessageListActivity, getString(R.string.delete_message_success))
                        }
                    }
                }
            }).create().show()
    }

    override fun getRefreshView(): SmartRefreshLayout {
        // Pull-to-refresh is switched off each time this view is fetched, leaving only load-more,
        // which initView turns on.
        return findViewById<SmartRefreshLayout>(R.id.smartRefresh).apply { setEnableRefresh(false) }
    }

    companion object {
        const val DID = "did"
        const val IMAGE_URL = "image_url"
        /**
         * Entry point that sets both extras this screen reads: did for requests and title, and the
         * image URL handed to the adapter.
         */
        fun launch(context: Context, did: String, deviceImageUrl: String) = context.startActivity(
            Intent(context, MessageListActivity::class.java).putExtra(DID, did).putExtra(IMAGE_URL, deviceImageUrl))


    }


}
