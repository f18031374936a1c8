/*
 * Shows the user's devices in a two-column grid under a header holding avatar, nickname and a
 * message icon. The base list fragment drives loading through getListData, which fetches the
 * device list via the presenter and returns the result to the base class. Reloads come from
 * deletions and from EventBus events, which mostly reset page to 1 before refetching. Adapter
 * clicks open the device page or the share page, or remove the device. Adding a device first makes
 * sure MainUtil holds a house, fetching the house list when none is stored.
 */
package com.mitanix.main.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.mitanix.common.autoservice.eventbus.BindDeviceEvent
import com.mitanix.common.autoservice.eventbus.DeleteDeviceEvent
import com.mitanix.common.autoservice.eventbus.MessageReadEvent
import com.mitanix.common.autoservice.eventbus.ModifyDeviceNameEvent
import com.mitanix.common.autoservice.eventbus.UpgradeFirmwareEvent
import com.mitanix.common.autoservice.eventbus.UserInfoUpdateEvent
import com.mitanix.common.mvp.model.bean.SelectDeviceModel
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.common.utils.UserManager
import com.mitanix.common.utils.getDp
import com.mitanix.main.R
import com.mitanix.main.mvp.model.bean.DeleteDeviceBean
import com.mitanix.main.mvp.model.bean.DeleteShareBean
import com.mitanix.main.mvp.model.bean.GetDeviceListBean
import com.mitanix.main.mvp.model.bean.GetHouseListBean
import com.mitanix.main.mvp.model.bean.SweepRobotDevice
import com.mitanix.main.mvp.presenter.DeviceListPresenter
import com.mitanix.main.ui.adapter.DeviceListAdapter
import com.mitanix.main.ui.popup.AlertDialogDeviceOffline
import com.mitanix.main.ui.popup.AlertDialogUpgrade
import com.mitanix.main.utils.MainUtil
import com.welbelix.baselib.fragment.BaseCustomListFragment
import com.welbelix.baselib.utils.toast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Class DeviceListFragment
 * *****************(^_^)***********************
 */
class DeviceListFragment : BaseCustomListFragment<SweepRobotDevice, DeviceListPresenter, DeviceListAdapter>(), View.OnClickListener {

    companion object {

        const val TAG = "getDeviceList"

        /**
         * The attached Bundle is empty, so arguments is non-null but carries no keys.
         */
        fun newInstance(): DeviceListFragment {
            val bundle = Bundle()
            val fragment = DeviceListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set to the clicked item before the click type is checked, and left in place after a delete.
     */
    var currentSweepRobotDevice: SweepRobotDevice? = null

    /**
     * Refresh is turned off on the base class's refresh view before the smartRefresh layout is
     * looked up; requireView throws if the view does not exist yet.
     */
    override fun getRefreshView(): SmartRefreshLayout {
        super.getRefreshView().setEnableRefresh(false)
        return requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
    }

    override fun getListAdapter(list: ArrayList<SweepRobotDevice>): DeviceListAdapter {
        return DeviceListAdapter(requireActivity(), list)
    }

    override fun getListData() {
        mPresenter.launch {
            val send = GetDeviceListBean.Send()
            // The request is sent with isSuccessDismissLoading(false). Its callControl goes to
            // onGetListDataNullableSuccess together with the possibly null result, and only when
            // checkResult passes.
            val bean = mPresenter.loadingCall(send.isSuccessDismissLoading(false)) as GetDeviceListBean?
            if (mPresenter.checkResult(bean))
                onGetListDataNullableSuccess(bean?.result, send.callControl)
        }
    }

    override fun getEmptyView(): View {
        // The empty view is inflated with no parent, and its tvAdd is routed to onClick.
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_device_empty, null)
        view.findViewById<TextView>(R.id.tvAdd).setOnClickListener(this)
        return view
    }

    private fun showDeviceOfflineAlertDialog(sweepRobotDevice: SweepRobotDevice) {
        AlertDialogDeviceOffline.Builder(requireActivity())
                .setTitleImage(sweepRobotDevice.product.icon_url)
                .setOnConfirmListener(object : AlertDialogDeviceOffline.OnConfirmListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        AppGlobalManager.instance.reAdd(SelectDeviceModel(sweepRobotDevice.device_name.toString(), "", ""))
                    }
                })
                .create()
                .show()
    }

    private fun showUpgradeAlertDialog() {
        AlertDialogUpgrade.Builder(requireActivity())
                .setCanceledOnTouchOutside_2(false)
                .setOnConfirmListener(object : AlertDialogUpgrade.OnConfirmListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                .create()
                .show()
    }

    /**
     * Each click compares the view by identity against a fresh lookup; ivAdd and tvAdd both lead
     * to addDevice, and any other view is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.ivAdd) -> {
                addDevice()
            }
            requireView().findViewById<TextView>(R.id.tvAdd) -> {
                addDevice()
            }
            requireView().findViewById<ImageView>(R.id.ivMessage) -> {
                AppGlobalManager.instance.startMessagePage()
            }
        }
    }

    private fun addDevice() {
        // With no cached house, the add flow opens only after getHouseData stores one. An empty or
        // failed house list means the add flow never opens.
        if (MainUtil.getUserHouse() == null) {
            getHouseData { AppGlobalManager.instance.addDevice() }
        } else {
            AppGlobalManager.instance.addDevice()
        }
    }


    override fun lazyLoad() {
        super.lazyLoad()
        // The base reload flag is cleared before the avatar is redrawn with the second argument
        // true, so later lazy loads skip this until the flag is set again.
        if (isReload()) {
            setReload(false)
            UserManager.instance.showAvatar(requireView().findViewById<ImageView>(R.id.ivAvatar), true)
        }
    }

    override fun initData() {
        UserManager.instance.showAvatar(requireView().findViewById<ImageView>(R.id.ivAvatar))
        UserManager.instance.showNickname(requireView().findViewById<TextView>(R.id.tvNickname))

        // The message icon switches between its two images only once a non-null summary arrives; a
        // null summary leaves the default image.
        mPresenter.launch {
            val messageSummary = AppGlobalManager.instance.getMessageSummary()
            if (messageSummary != null) {
                requireView().findViewById<ImageView>(R.id.ivMessage).
                        setImageResource(if (messageSummary.haveMessage) R.mipmap.ic_message_have else R.mipmap.ic_message)
            }
        }

        // Called with a no-op callback so the house cache is filled early, which lets a later
        // addDevice skip the fetch.
        getHouseData {}
    }

    private fun getHouseData(func: () -> Unit) {
        mPresenter.launch {
            // Runs without a loading indicator, unlike the list and delete requests.
            val bean = mPresenter.noLoadingCall(GetHouseListBean.Send()) as GetHouseListBean?
            if (mPresenter.checkResult(bean)) {
                val result = bean?.result
                // A null result gives null == false, which is false, so null and empty lists are
                // handled alike. With three houses, only result[0] is stored and func runs once.
                if (result?.isNullOrEmpty() == false) {
                    MainUtil.setUserHouse(result[0])
                    func()
                }
            }
        }
    }


    override fun initView() {
        super.initView()
        // 12dp of padding on the left, top and right, and none at the bottom.
        rvListView.setPadding(12.getDp(), 12.getDp(), 12.getDp(), 0)
        rvListView.setBackgroundResource(R.color.translucent)
        rvListView.layoutManager = GridLayoutManager(activity, 2)
        // Attached through a safe call, so item clicks are ignored if the adapter does not exist
        // yet.
        listDataAdapter?.onItemClickListener = object : DeviceListAdapter.OnItemClickListener {
            override fun onClick(item: SweepRobotDevice, type: Int) {

                currentSweepRobotDevice = item

                if (type == DeviceListAdapter.CLICK_ITEM) {
                    AppGlobalManager.instance.startDeviceMainPage(item.device_uid, item.device_name.toString(), item.house_id, item.product.code)
                } else if (type == DeviceListAdapter.CLICK_SHARE) {

                    AppGlobalManager.instance.addShareDevicePage(item.device_uid)

                } else if (type == DeviceListAdapter.CLICK_DELETE) {
                    // Shared devices are removed with DeleteShareBean and owned ones with
                    // DeleteDeviceBean. Both show the same toast and reload the list on success.
                    if (item.is_shared) {
                        mPresenter.launch {
                            val send = DeleteShareBean.Send(item.device_uid)
                            val bean = mPresenter.loadingCall(send)
                            if (mPresenter.checkResult(bean)) {
                                toast(this@DeviceListFragment, getString(R.string.delete_device_success))
                                // Unlike the event handlers, this reload does not reset page
                                // first.
                                getListData()
                            }
                        }
                    } else {
                        mPresenter.launch {
                            val send = DeleteDeviceBean.Send(item.device_uid)
                            val bean = mPresenter.loadingCall(send)
                            if (mPresenter.checkResult(bean)) {
                                toast(this@DeviceListFragment, getString(R.string.delete_device_success))
                                getListData()
                            }
                        }
                    }
                }
            }
        }

    }

    fun openBrowser(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        // The intent is resolved twice against the same package manager. If any activity can
        // handle the URL, the resolved class name is logged and a chooser is shown; otherwise a
        // toast appears.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            val componentName = intent.resolveActivity(requireActivity().packageManager)
            //打印下componentName.className
            Log.d("componentName", "componentName = " + componentName.className)
            // The chooser title and the toast text below are literal strings, not string
            // resources.
            requireActivity().startActivity(Intent.createChooser(intent, "please_select_browser"))
        } else {
            toast(this, "please_download_browser")
        }
    }

    /**
     * The header lives in fragment_devicelist itself, so the base title bar is not used.
     */
    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun layoutCustomContentId(): Int {
        return R.layout.fragment_devicelist
    }

    override fun getPresenter(): DeviceListPresenter {
        return DeviceListPresenter()
    }

    /**
     * tvAdd is not registered here, because it only exists in the empty view built by
     * getEmptyView.
     */
    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivAdd).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivMessage).setOnClickListener(this)
    }


    /**
     * Applies the same icon choice as initData, driven by the event's summary; a null summary
     * leaves the icon unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageReadEvent) {
        val messageSummary = event.messageSummary
        if (messageSummary != null) {
            requireView().findViewById<ImageView>(R.id.ivMessage).
                    setImageResource(if (messageSummary.haveMessage) R.mipmap.ic_message_have else R.mipmap.ic_message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BindDeviceEvent) {
        // Only a successful bind reloads; the page goes back to 1 so the list restarts from its
        // first page.
        if (event.isBindSuccess) {
            page = 1
            getListData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteDeviceEvent) {
        // Reloads from page 1 whatever the event carries, and so do the firmware and rename
        // handlers below.
        page = 1
        getListData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpgradeFirmwareEvent) {
        page = 1
        getListData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ModifyDeviceNameEvent) {
        page = 1
        getListData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoUpdateEvent) {
        // Only nickname and avatar changes are redrawn; any other type is ignored.
        when (event.type) {
            UserInfoUpdateEvent.CHANGE_NICK_NAME -> {
                UserManager.instance.showNickname(requireView().findViewById<TextView>(R.id.tvNickname))
            }
            UserInfoUpdateEvent.CHANGE_AVATAR -> {
                UserManager.instance.showAvatar(requireView().findViewById<ImageView>(R.id.ivAvatar))
            }
        }
    }

}
