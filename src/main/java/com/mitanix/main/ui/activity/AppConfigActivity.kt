/*
 * Lists server configuration entries fetched with GetConfigUrlListBean and lets the user pick one.
 * The picked entry becomes AppGlobalManager's configUrl, and then the screen closes. getListData
 * loads the list and marks the entry whose address equals the stored configUrl's address. It
 * passes the list to the base list activity and restores the H5 text field and the checkbox from
 * the stored entry. The base class gets its presenter and adapter from getPresenter and
 * getListAdapter.
 */
package com.mitanix.main.ui.activity

import com.mitanix.common.mvp.model.bean.ConfigUrl
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.main.R
import com.mitanix.main.mvp.model.bean.GetConfigUrlListBean
import com.mitanix.main.mvp.presenter.ConfigUrlListPresenter
import com.mitanix.main.ui.adapter.ConfigUrlListAdapter
import com.welbelix.baselib.activity.BaseCustomListActivity
import com.welbelix.baselib.utils.toast
import kotlinx.android.synthetic.main.activity_app_config.*

class AppConfigActivity : BaseCustomListActivity<ConfigUrl, ConfigUrlListPresenter, ConfigUrlListAdapter>() {

    override fun layoutCustomContentId(): Int {
        return R.layout.activity_app_config
    }

    override fun initView() {
        super.initView()
        titleView.setText("配置")
    }

    override fun initListener() {
        // Because of the safe call, no listener is set if listDataAdapter is still null at this
        // point.
        listDataAdapter?.onItemClickListener = object : ConfigUrlListAdapter.OnItemClickListener {
            override fun onClick(item: ConfigUrl) {
                // The H5 field is only checked and copied while the checkbox is on. With it off,
                // the entry keeps its own h5_url and only h5_url_enable becomes false.
                if (cbConfirm.isChecked) {
                    if (editH5.getText().length == 0) {
                        toast(this@AppConfigActivity, "h5 url is empty")
                        return
                    } else if (!editH5.getText().endsWith(".zip")) {
                        toast(this@AppConfigActivity, "h5 url should end with .zip")
                        return
                    } else if (!editH5.getText().contains(item.address.removeSuffix(":80"))) {
                        toast(this@AppConfigActivity, "h5 ip address is not:" + item.address)
                        return
                    }
                    item.h5_url = editH5.getText().toString()
                }
                item.h5_url_enable = cbConfirm.isChecked
                // The clicked item itself is stored, carrying the fields changed on it above.
                AppGlobalManager.getInstance().configUrl = item
                finish()
            }
        }
    }

    override fun getListData() {
        mPresenter.launch {
            val send = GetConfigUrlListBean.Send()
            // send is kept in a variable so its callControl can be passed on to
            // onGetListDataNullableSuccess.
            val beanData = mPresenter.loadingCall(send.isSuccessDismissLoading(false)) as GetConfigUrlListBean?
            if (mPresenter.checkResult(beanData)) {
                val configUrl = AppGlobalManager.getInstance().configUrl
                (beanData?.gslbs)?.forEach {
                    // With no stored configUrl this compares against null, which is false, so no
                    // entry is marked.
                    if (it.address.equals(configUrl?.address)) {
                        it.judgeValue = true
                    }
                }
                onGetListDataNullableSuccess(beanData?.gslbs, send.callControl)
                // The field and checkbox are restored only after the list is shown and only when
                // checkResult accepts the response.
                editH5.setText(configUrl?.h5_url)
                if (configUrl == null) {
                    cbConfirm.isChecked = false
                } else {
                    cbConfirm.isChecked = configUrl.h5_url_enable
                }
            }

        }
    }

    override fun getPresenter(): ConfigUrlListPresenter {
        return ConfigUrlListPresenter()
    }

    override fun getListAdapter(list: ArrayList<ConfigUrl>): ConfigUrlListAdapter {
        return ConfigUrlListAdapter(this, list)
    }

}
