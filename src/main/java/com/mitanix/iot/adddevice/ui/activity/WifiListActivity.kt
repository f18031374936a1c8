/*
 * Shows a list of WiFi networks fetched through the presenter and hands the tapped one back to the
 * activity that launched it. The base list activity calls getListAdapter to wrap the data and
 * getListData to fetch it. The fetch runs inside the presenter's launch block, sends a
 * GetWifiListBean.Send request through loadingCall, and passes the returned data to
 * onGetListDataSuccess only when checkResult accepts it. A tap sets RESULT_OK with the Wifi
 * attached and finishes, so the caller receives it in onActivityResult under its request code.
 */
package com.mitanix.iot.adddevice.ui.activity

import android.app.Activity
import android.content.Intent
import com.mitanix.iot.adddevice.mvp.model.bean.GetWifiListBean
import com.mitanix.iot.adddevice.mvp.model.bean.Wifi
import com.mitanix.iot.adddevice.mvp.presenter.WifiListPresenter
import com.mitanix.iot.adddevice.ui.adpater.WifiListAdapter
import com.welbelix.baselib.activity.BaseCustomListActivity
import com.welbelix.baselib.utils.ext_putJsonExtra
import java.util.ArrayList

class WifiListActivity : BaseCustomListActivity<Wifi, WifiListPresenter, WifiListAdapter>() {

    companion object {
        const val TAG: String = "WifiList"
        /**
         * Callers must start this screen through startActivityForResult, as here, or the selected
         * Wifi set in initView is never delivered.
         */
        fun launch(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, WifiListActivity::class.java), requestCode
            )
        }
    }

    override fun initView() {
        super.initView()
        // If the base class has not created the adapter by this point, the safe call skips it and
        // taps do nothing.
        listDataAdapter?.onItemClickListener = object : WifiListAdapter.OnItemClickListener {
            override fun onClick(item: Wifi) {
                // Return the chosen WiFi to the caller as JSON extra
                setResult(Activity.RESULT_OK, Intent().ext_putJsonExtra(item))
                finish()
            }
        }
        titleView.text = "选择WiFi"
    }

    override fun getListAdapter(list: ArrayList<Wifi>): WifiListAdapter {
        return WifiListAdapter(this, list)
    }

    override fun getListData() {
        mPresenter.launch {
            val send = GetWifiListBean.Send()
            // The response is cast to a nullable type, so a null or failed call reaches
            // checkResult instead of throwing here.
            val result = mPresenter.loadingCall(send) as GetWifiListBean?
            if (mPresenter.checkResult(result)) {
                // The double !! relies on checkResult having rejected a null response and a null
                // inner result; the request's callControl is handed on with the data.
                onGetListDataSuccess(result!!.result!!.data, send.callControl)
            }
        }
    }

    override fun initListener() {

    }

    override fun getPresenter(): WifiListPresenter {
        return WifiListPresenter()
    }

}
