/*
 * Gates a flow on location permission, the location service and Wi-Fi, checked in that order. For
 * whichever is missing it shows a blocking dialog or sends the user to system settings. Once all
 * three pass, it notifies the host activity through WifiEnableCallBack and calls finishSelf.
 * Returns from the settings screens arrive in onActivityResult, which rechecks the state after a
 * 500 ms delay. The companion's checkLocationWifi mounts the fragment, and cancelling either
 * dialog finishes the whole activity.
 */
package com.mitanix.iot.adddevice.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.mitanix.iot.R
import com.mitanix.iot.adddevice.util.LocationUtils
import com.mitanix.iot.adddevice.util.WifiHelper
import com.welbelix.baselib.activity.BaseActivity
import com.welbelix.baselib.activity.BaseCustomActivity
import com.welbelix.baselib.fragment.BaseSimpleFragment
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.postDelay
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.CommonDialog
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class CheckWifiEnableFragment : BaseSimpleFragment() {

    private val wifiHelper = WifiHelper.getInstance();
    override fun initData() {
        var activity =  requireActivity();
        // The callback is set only when the host activity implements the interface; otherwise
        // every wifiEnable call below is skipped by the safe call.
        if(activity is WifiEnableCallBack){
            wifiEnableCallBack = activity;
        }
        requestLocation();
    }

    override fun initListener() {

        
    }


    /**
     * The annotation lets EasyPermissions run this method again under RC_LOCATION once both
     * location permissions are granted, so the checks resume without extra wiring here.
     */
    @AfterPermissionGranted(RC_LOCATION)
    fun requestLocation() {
        if (EasyPermissions.hasPermissions(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Have permission, do the thing!
            if (!LocationUtils.isLocServiceEnable()) {
                // Each failed check returns right after its dialog, so at most one prompt is shown
                // at a time and Wi-Fi is checked only once location is on.
                showLocationAlertDialog()
                return;
            }
            if (!wifiHelper.isWifiEnabled()) {
                showNoWifiAlertDialog();
                return;
            }
            // Only reached with permission, location service and Wi-Fi all on.
            wifiEnableCallBack?.wifiEnable()
            LogTools.debug(TAG, "FFFxx: isAdded11" + isAdded)
            finishSelf()

            LogTools.debug(TAG, "FFFxx: isAdded" + isAdded)
            LogTools.debug(TAG, "FFFxx: this" + this)
            var ff = requireActivity().supportFragmentManager.findFragmentById(R.id.flFragment)
            LogTools.debug(TAG, "FFFxx ff:" + ff)
        } else {
            // Ask for the location permissions
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.get_permisson_loction),
                RC_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    /**
     * Touching outside does not dismiss it, so the user must choose: confirm opens Wi-Fi settings
     * under FOR_WIFI_RESULT, and cancel ends the activity.
     */
    private fun showNoWifiAlertDialog() {
        CommonDialog.Builder(requireActivity())
            .setContent(getString(R.string.wifi_not_open_please_open))
            .setCanceledOnTouchOutside(false)
            .setConfirmText(requireActivity().getString(R.string.go_to_connect))
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    //进行Wifi设置
                    startActivityForResult(Intent().setAction(Settings.ACTION_WIFI_SETTINGS), FOR_WIFI_RESULT);
                }
            })
            .setOnCancelListener(object : CommonDialog.OnCancelListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    requireActivity().finish();
                }
            })
            .create().show()
    }


    /**
     * Confirm goes through openLocationService and FOR_GPS_RESULT, and cancel ends the activity.
     */
    private fun showLocationAlertDialog() {
        CommonDialog.Builder(requireActivity())
            .setContent(getString(R.string.open_location_service_alert))
            .setCanceledOnTouchOutside(false)
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    //进行定位阶设置
                    openLocationService();
                }
            })
            .setOnCancelListener(object : CommonDialog.OnCancelListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    requireActivity().finish();
                }
            })
            .create().show()

    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_empty;
    }

    /**
     *
     *打开定位服务设置页面
     *
     */

    fun openLocationService() {
        startActivityForResult(
            //这个是打开位置设置的action
            Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            FOR_GPS_RESULT
        )
    }

    /**
     * Filled in by initData from the hosting activity; it stays null if that activity does not
     * implement WifiEnableCallBack.
     */
    var wifiEnableCallBack: WifiEnableCallBack? = null
    interface WifiEnableCallBack {
        fun wifiEnable()
    }
    companion object {
        const val TAG: String = "CheckWifiEnableFragment";
        const val RC_LOCATION = 108;

        const val FOR_GPS_RESULT = 13
        const val FOR_WIFI_RESULT = 11
        const val FOR_AP_RESULT = 12
        /**
         * Private, so checkLocationWifi is the only way shown to create the fragment; the
         * arguments bundle is empty.
         */
        private fun newInstance(): CheckWifiEnableFragment {
            val args = Bundle()

            val fragment = CheckWifiEnableFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Looks up the fragment in the activity's root container and replaces it only when it is
         * not already a CheckWifiEnableFragment, so repeated calls do not restart the checks.
         * BaseCustomActivity uses R.id.flFragment; any other activity uses llRootView's id, and
         * the !! throws if llRootView is null.
         */
        fun checkLocationWifi(activity: BaseActivity<*>) {
            if (activity is BaseCustomActivity<*>) {
                val current =
                    activity.supportFragmentManager.findFragmentById(R.id.flFragment)
                if (current == null || current !is CheckWifiEnableFragment){
                    activity.replaceRootIdFragment(newInstance()) ;
                }
            } else {
                val current =
                    activity.supportFragmentManager.findFragmentById(activity.llRootView?.id!!)
                if (current == null || current !is CheckWifiEnableFragment) {
                    activity.replaceRootIdFragment(newInstance()) ;
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Wi-Fi is re-read 500 ms after returning from settings. If it is still off, the same
        // dialog appears again, looping until the user enables it or cancels.
        if (requestCode == FOR_WIFI_RESULT) {
            //noinspection CheckResult
            (requireActivity() as BaseActivity<*>).postDelay(500) {
                if (wifiHelper.isWifiEnabled()) {
                    // 设置成功
                    wifiEnableCallBack?.wifiEnable()
                    finishSelf()
                } else {
                    // 显示提示框重新设置
                    showNoWifiAlertDialog()
                }

            }

        } else if (requestCode == FOR_AP_RESULT) {

        } else if (requestCode == FOR_GPS_RESULT) {
            //noinspection CheckResult
            (requireActivity() as BaseActivity<*>).postDelay(500) {
                // After location is switched on, Wi-Fi still has to pass before the callback
                // fires, mirroring the order in requestLocation.
                if (LocationUtils.isLocServiceEnable()) {
                    // 设置成功
                    if (!wifiHelper.isWifiEnabled()) {
                        showNoWifiAlertDialog();
                    } else {
                        wifiEnableCallBack?.wifiEnable()
                        finishSelf()
                    }
                    // The success toast shows whether the flow finishes or the Wi-Fi dialog
                    // follows.
                    toast(getString(R.string.open_location_service_success))
                } else {
                    // 显示提示框重新设置
                    showLocationAlertDialog()
                }
            }
        }
    }

}
