/*
 * Starts activities from one of three hosts: the application, an Activity or a Fragment. In each
 * group the shorter overloads supply a fresh Intent and, for plain launches, request code 0, then
 * hand off to the one full overload that sets the target class and starts it. The application path
 * relies on BaseApplication.sApplication being set beforehand, since the !! throws when it is
 * null.
 */
package com.mitanix.common.utils

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.welbelix.baselib.BaseApplication

class ActivityLaunchUtils {
    companion object {
        fun launchByApplication(clazz: Class<out Activity>) {
            launchByApplication(clazz, Intent())
        }

        fun launchByApplication(clazz: Class<out Activity>, intent: Intent) {
            // setClass only fills in the component, so any extras or flags the caller put on the
            // intent are kept.
            launchByApplication(intent.setClass(BaseApplication.sApplication!!, clazz))
        }

        fun launchByApplication(intent: Intent) {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
            // refuses the launch; the flag is added to the caller's own Intent object.
            BaseApplication.sApplication!!.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun launchByActivity(activity: Activity, clazz: Class<out Activity>) {
            launchByActivity(activity, clazz, Intent())
        }

        fun launchByActivity(activity: Activity, clazz: Class<out Activity>, intent: Intent) {
            // Plain launches go through the for-result path with code 0, so the caller's
            // onActivityResult may still be called with requestCode 0.
            launchByActivityForResult(activity, clazz, intent, 0)
        }

        fun launchByActivityForResult(activity: Activity, clazz: Class<out Activity>, requestCode: Int) {
            launchByActivityForResult(activity, clazz, Intent(), requestCode)
        }

        fun launchByActivityForResult(activity: Activity, clazz: Class<out Activity>, intent: Intent, requestCode: Int) {
            activity.startActivityForResult(intent.setClass(activity, clazz), requestCode)
        }

        fun launchByFragment(fragment: Fragment, clazz: Class<out Activity>) {
            launchByFragment(fragment, clazz, Intent())
        }

        fun launchByFragment(fragment: Fragment, clazz: Class<out Activity>, intent: Intent) {
            launchByFragmentForResult(fragment, clazz, intent, 0)
        }

        fun launchByFragmentForResult(fragment: Fragment, clazz: Class<out Activity>, requestCode: Int) {
            launchByFragmentForResult(fragment, clazz, Intent(), requestCode)
        }

        fun launchByFragmentForResult(fragment: Fragment, clazz: Class<out Activity>, intent: Intent, requestCode: Int) {
            // requireActivity throws if the fragment is not attached; calling through the fragment
            // sends the result back to the fragment's onActivityResult.
            fragment.startActivityForResult(intent.setClass(fragment.requireActivity(), clazz), requestCode)
        }
    }
}
