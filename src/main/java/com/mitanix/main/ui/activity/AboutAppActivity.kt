/*
 * Shows the about screen with its title, the current cache size and the app version name, and
 * reacts to taps on three rows. The version row asks the server for the latest version under a
 * loading indicator. It then either toasts that the app is current or opens the upgrade dialog.
 * The protocol row hands off to UserManager. The cache row clears all cache at once and refreshes
 * the shown size. initView fills in the texts, and onClick only receives taps after initListener
 * registers this activity on each row.
 */
package com.mitanix.main.ui.activity

import android.app.Dialog
import android.view.View
import com.mitanix.common.mvvm.activity.BaseCustomActivity
import com.mitanix.common.mvvm.viewmodel.BaseViewModel
import com.mitanix.common.utils.UserManager
import com.mitanix.main.R
import com.mitanix.main.mvp.model.bean.GetAppUpgradeVersionBean
import com.mitanix.main.ui.popup.AlertDialogUpgrade
import com.mitanix.main.utils.MainUtil
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.CleanMessageUtil
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonDialog
import kotlinx.android.synthetic.main.activity_about_app.*

class AboutAppActivity : BaseCustomActivity<BaseViewModel>(), View.OnClickListener {

    override fun layoutContentId(): Int {
        return R.layout.activity_about_app
    }

    override fun initView() {
        super.initView()
        titleView.setText(getString(R.string.aboutEpro))
        // The cache size is read once here and is only refreshed again when the cache row is
        // tapped.
        tvCache.setText(CleanMessageUtil.getTotalCacheSize(this))
        tvVersion.setText(AppUtils.getVerName(this))
    }

    override fun initListener() {
        rlVersion.setOnClickListener(this)
        rlProtocol.setOnClickListener(this)
        rlCache.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        // The when subject is compared by equality with the row views, so a tap from any other
        // view matches no branch and does nothing.
        when(v){
            rlVersion->{
                mViewModel.launch {
                    // The request runs inside mViewModel.launch. A null result passes the nullable
                    // cast and is left for checkResult to judge.
                    val beanData = mViewModel.loadingCall(GetAppUpgradeVersionBean.Send()) as GetAppUpgradeVersionBean?
                    if (mViewModel.checkResult(beanData)) {
                        // A missing result or last_version becomes an empty string before it is
                        // handed to MainUtil.isCanUpgrade.
                        val lastVersion = beanData?.result?.last_version ?: ""
                        // The latest version gets a toast; a newer one is offered in the upgrade dialog.
                        if (!MainUtil.isCanUpgrade(lastVersion)) {
                            toast(this@AboutAppActivity,R.string.already_new_version)
                        } else {
                            AlertDialogUpgrade.Builder(this@AboutAppActivity).create().show()
                        }
                    }
                }
            }
            rlProtocol->{
                UserManager.getInstance().startProtocolPage()
            }
            rlCache->{
                CleanMessageUtil.clearAllCache(this)
                // The size is recomputed after clearing, so the row shows what is left rather than
                // the old figure.
                tvCache.setText(CleanMessageUtil.getTotalCacheSize(this))
                toast(this,getString(R.string.alreay_clear_cache))
            }
        }
    }

    private fun showClearCacheDialog(){
        CommonDialog.Builder(this)
                .setContent(getString(R.string.sure_clear_cache_alert))
                .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        CleanMessageUtil.clearAllCache(this@AboutAppActivity)
                        tvCache.setText(CleanMessageUtil.getTotalCacheSize(this@AboutAppActivity))
                        toast(this@AboutAppActivity,this@AboutAppActivity.getString(R.string.alreay_clear_cache))
                    }
                })
                .create()
                .show()
    }

}
