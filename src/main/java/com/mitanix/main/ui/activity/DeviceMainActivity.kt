/*
 * Opens a device's H5 control page in a web view and then closes itself. launch packs device id,
 * name, house id and product code into the intent, which later become web view extras. initData
 * first tries a debug path driven by the globally stored config URL. Otherwise it asks for the
 * product's control path and downloads and unpacks the H5 zip into a shared folder when the local
 * copy is outdated, missing or belongs to another product. It then loads the local index.html.
 * Both paths finish the activity after starting the web view.
 */
package com.mitanix.main.ui.activity

import android.content.Intent
import com.mitanix.common.ui.activity.ContainerActivity
import com.mitanix.common.utils.ActivityLaunchUtils
import com.mitanix.common.utils.AppGlobalConst
import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.main.mvp.model.bean.DownloadH5ZipBean
import com.mitanix.main.mvp.model.bean.GetDeviceControlPathBean
import com.mitanix.main.mvp.presenter.MainPresenter
import com.mitanix.main.utils.MainUtil
import com.welbelix.baselib.BaseApplication
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.SPUtils
import java.io.File

class DeviceMainActivity : ContainerActivity<MainPresenter>() {

    companion object {
        const val DID = "did"
        const val DEVICENAME = "deviceName"
        const val HOUSEID = "houseId"
        const val PRODUCT_CODE = "product_code"
        /**
         * Launched through the application context, so callers need no Activity of their own.
         */
        fun launch(did: String, deviceName: String, houseId: String, productCode: String) {
            ActivityLaunchUtils.launchByApplication(
                DeviceMainActivity::class.java,
                Intent()
                    .putExtra(DID, did)
                    .putExtra(DEVICENAME, deviceName)
                    .putExtra(HOUSEID, houseId)
                    .putExtra(PRODUCT_CODE, productCode)
            )
        }
    }


    override fun getPresenter(): MainPresenter = MainPresenter()

    override fun initListener() {

    }

    /**
     * Device uid and house id fall back to empty strings when the extras are absent.
     */
    private fun startWebView(url: String, replaceUrl: String) {
        AppGlobalManager.getInstance().startWebViewActivityWithExtra(
            BaseApplication.sApplication!!,
            url, "title", false, false, hashMapOf(
                Pair("device_uid", intent.getStringExtra(DID) ?: ""),
                Pair("house_id", intent.getStringExtra(HOUSEID) ?: ""),
                Pair("replace_url", replaceUrl)
            )
        )
    }

    /**
     * Returns true when it has taken over the launch, telling initData to stop. This applies only
     * when a config exists, its H5 URL is enabled and non-empty, and the build is not a publish
     * build. The download runs inside the presenter's coroutine, and once it completes the shared
     * index.html is opened and the activity finishes.
     */
    private fun debugH5Zip(): Boolean {
        val configUrl = AppGlobalManager.getInstance().configUrl

        return if (configUrl != null && configUrl.h5_url_enable && configUrl.h5_url.isNotEmpty() && !AppGlobalManager.getInstance().isPublish) {
            mPresenter.launch {
                val bean = mPresenter.loadingCall(DownloadH5ZipBean.Send(configUrl.h5_url)) as DownloadH5ZipBean
                val unZipPath = bean.result?.path ?: ""
                if (unZipPath.isEmpty()) {
                    LogTools.debug(TAG, "custom failed")
                } else {
                    LogTools.debug(TAG, "custom success")
                }
                startWebView("${AppGlobalConst.H5_PATH}/index.html", "")
                finish()
            }
            true
        } else {
            false
        }
    }

    override fun initData() {

        if (debugH5Zip()) {
            return
        }

        mPresenter.launch {
            val productCode = intent.getStringExtra(PRODUCT_CODE) ?: ""
            val controlPathBean =
                mPresenter.firstLoadingCall(GetDeviceControlPathBean.Send(productCode)) as GetDeviceControlPathBean?
            if (mPresenter.checkResult(controlPathBean)) {

                //获取h5 ver 版本信息，进行web跳转
                val h5Url = controlPathBean?.result?.h5_url ?: ""
                // A missing version defaults to "0". For example, a stored version of 3 against a
                // server "5" gives 3 < 5 and triggers a download.
                val h5Version = controlPathBean?.result?.h5_ver ?: "0"
                LogTools.debug(TAG, "device main url:" + h5Url)
                val zipPath = "${AppGlobalConst.H5_PATH}/index.html"
                // The web view loads the unpacked copy from disk. replaceUrl is the remote URL
                // with ".zip" swapped for ".html" and is handed on as an extra.
                val localUrl = "file://$zipPath#/"
                val replaceUrl = h5Url.replace(".zip", ".html")
                val currentWebZipVersion = MainUtil.getCurrentWebZipVersion(productCode)
                LogTools.debug(
                    TAG,
                    "currentWebZipVersion:" + currentWebZipVersion + "  urlVersion:" + h5Version
                )
                LogTools.debug(TAG, "dataPath :" + localUrl)
                LogTools.debug(TAG, "File().exists() :" + File(zipPath).exists())
                // A download is triggered when any of these holds: the stored version is lower,
                // index.html is missing, or the folder was last filled for a different product.
                // Because every product shares one folder, switching products forces a fresh
                // download.
                if (currentWebZipVersion < h5Version.toInt() || !File(zipPath).exists()
                    || SPUtils[BaseApplication.sApplication!!, "h5_zip_product", ""] != productCode) { // one H5 folder for all products
                    //说明需要跟新
                    val downloadBean = mPresenter.lastLoadingCall(
                        DownloadH5ZipBean.Send(
                            h5Url
                        )
                    ) as DownloadH5ZipBean
                    val unZipPath = downloadBean.result?.path ?: ""
                    if (unZipPath.isEmpty()) {
                        LogTools.debug(TAG, "failed")
                    } else {
                        // Version and product are recorded only when unpacking returned a path, so
                        // a failed download is attempted again on the next launch.
                        MainUtil.setCurrentWebZipVersion(productCode, h5Version.toInt())
                        SPUtils.put(BaseApplication.sApplication!!, "h5_zip_product", productCode)
                        LogTools.debug(TAG, "unZipPath:" + unZipPath)
                    }
                } else {
                    LogTools.debug(TAG, "startWebView(dataPath):" + localUrl)
                }

                // Reached on both branches, so the page opens from whatever is in the shared
                // folder.
                startWebView(localUrl, replaceUrl)
                finish()
            } else {
                // When the control-path result fails the check, the activity just closes without
                // opening a page.
                finish()
            }
        }
    }
}
