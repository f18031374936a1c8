/*
 * True for frequencies 4900 to 5900 inclusive; 2437 gives false.
 */
package com.welbelix.baselib.utils

/**
 * Network checks.
 */
object NetworkUtil {
    fun isWifi5GHz(frequency: Int): Boolean {
        return frequency in 4900..5900
    }
}
