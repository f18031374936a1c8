/*
 * Small stateless helpers taking the caller's context or activity: the version name, hiding the
 * soft keyboard, and reading an asset as text. getVerName and assetsFileToString turn any
 * exception into an empty string.
 */
package com.welbelix.baselib.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * App version, soft keyboard and asset reading.
 */
object AppUtils {
    fun getVerName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun closeKeyboard(activity: Activity) {
        // With nothing focused the decor view's window token is used, so the keyboard is still
        // hidden for the window.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The whole asset as UTF-8 text; "" when it cannot be read.
     */
    fun assetsFileToString(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            LogTools.error("AppUtils", e)
            ""
        }
    }
}
