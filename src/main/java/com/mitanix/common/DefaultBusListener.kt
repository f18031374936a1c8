/*
 * Reacts to two session-ending bus events by logging the user out and showing a dialog whose only
 * way out is its confirm button. Confirming finishes the current activity and opens the login
 * page.
 */
package com.mitanix.common

import android.app.Activity
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.interface_.OnBaseBusListener
import com.welbelix.baselib.view.CommonDialog

class DefaultBusListener:OnBaseBusListener {
    override fun onBaseBus(activity: Activity, busType: String) {
        when(busType){
            "more_device"->{
                // Acts only while an access token is held, so a repeated event after logout shows
                // no second dialog.
                if (UserManager.getInstance().accessToken.isNotEmpty()){
                    UserManager.getInstance().logout()
                    val content=activity.getString(R.string.accout_other_device_login)
                    showLoginAlertDialog(activity ,content)
                }
            }
            "token_error"->{
                if (UserManager.getInstance().accessToken.isNotEmpty()){
                    UserManager.getInstance().logout()
                    val content=activity.getString(R.string.login_out_time_relogin)
                    showLoginAlertDialog(activity ,content)
                }
            }
        }
    }

    private fun showLoginAlertDialog(activity: Activity,content:String){
        // Back press, outside touch and the cancel button are all disabled, so confirm is the only
        // way to close the dialog.
        val dialog=CommonDialog.Builder(activity)
            .setBackPress(false)
            .setCanceledOnTouchOutside(false)
            .setCancelIsVisibility(false)
            .setContent(content)
            .setOnConfirmListener { dialog ->
                dialog.dismiss()
                activity.finish()
                UserManager.getInstance().startLoginPage(activity ,true)
            }
            .create()
        dialog.show()
    }
}
