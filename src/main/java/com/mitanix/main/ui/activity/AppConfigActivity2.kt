/*
 * Shows a list of config URL entries fetched from the server, flags the entry matching the
 * globally stored config, and lets the user pick one to become the new global config. getListData
 * loads the list and then restores the H5 text field and the confirm checkbox from the stored
 * config. Tapping an entry checks the H5 field when the checkbox is ticked, copies it and the
 * checkbox state onto the entry, stores the entry globally and closes the screen.
 */
package com.mitanix.main.ui.activity

import android.widget.CheckBox
import android.widget.EditText
import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.mvvm.activity.BaseCustomListActivity
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.main.R
import com.mitanix.main.mvp.model.bean.GetConfigUrlListBean
import com.mitanix.main.mvvm.viewmodel.MainListViewModel
import com.mitanix.main.ui.adapter.ConfigUrlListAdapter
import com.welbelix.baselib.utils.toast

/**
 * description：app配置（列表）
 */
class AppConfigActivity2 : BaseCustomListActivity<ConfigUrl, MainListViewModel, ConfigUrlListAdapter>() {

    override fun initView() {
        super.initView()
        titleView.setText("配置")
    }

    override fun initListener() {
        listDataAdapter?.onItemClickListener = object : ConfigUrlListAdapter.OnItemClickListener {
            override fun onClick(item: ConfigUrl) {
                // Only when the box is ticked is the H5 field checked and copied; otherwise the
                // entry keeps its own h5_url and only its enable flag is cleared below.
                if (findViewById<CheckBox>(R.id.cbConfirm).isChecked) {

                    if (findViewById<EditText>(R.id.editH5).text.isEmpty()) {
                        toast(
                            this@AppConfigActivity2,
                            "h5 url is empty"
                        )
                        return
                    }
                    if (!findViewById<EditText>(R.id.editH5).text.endsWith(".zip")) {
                        toast(
                            this@AppConfigActivity2,
                            "h5 url should end with .zip"
                        )
                        return
                    }

                    if (!findViewById<EditText>(R.id.editH5).text.contains(item.address.removeSuffix(":80"))) {
                        toast(
                            this@AppConfigActivity2,
                            "h5 ip address is not:" + item.address
                        )
                        return
                    }
                    item.h5_url = findViewById<EditText>(R.id.editH5).text.toString()
                }
                // Set on every tap, so unticking the box disables an H5 URL previously stored on
                // that entry.
                item.h5_url_enable = findViewById<CheckBox>(R.id.cbConfirm).isChecked
                // DeviceMainActivity reads this stored entry to decide whether to open its debug
                // H5 package.
                AppGlobalManager.getInstance().configUrl = item
                finish()
            }
        }
    }

    override fun getListData() {
        mViewModel.launch {
            val send = GetConfigUrlListBean.Send()
            val bean = mViewModel.loadingCall(send.isSuccessDismissLoading(false)) as GetConfigUrlListBean?
            if (mViewModel.checkResult(bean)) {
                val configUrl = AppGlobalManager.getInstance().configUrl
                // Entries are matched to the stored config only by address, so the list shows
                // which server is currently selected.
                bean?.gslbs?.forEach { entry ->
                    if (entry.address == configUrl?.address) {
                        entry.judgeValue = true
                    }
                }

                onGetListDataNullableSuccess(bean?.gslbs, send.callControl)
                // Filled only after the list is delivered; with no stored config the checkbox is
                // left unticked.
                findViewById<EditText>(R.id.editH5).setText(configUrl?.h5_url)
                findViewById<CheckBox>(R.id.cbConfirm).isChecked =
                    configUrl?.h5_url_enable ?: false
            }
        }
    }

    override fun layoutCustomContentId(): Int = R.layout.activity_app_config
}
