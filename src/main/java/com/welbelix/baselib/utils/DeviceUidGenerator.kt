package com.welbelix.baselib.utils

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.util.UUID

/**
 * A stable id for this install: ANDROID_ID, or a random UUID when that is missing or the known
 * shared value; kept in SharedPreferences once made.
 */
object DeviceUidGenerator {
    private const val KEY_DEVICE_UID = "key_device_uid"
    private const val BAD_ANDROID_ID = "9774d56d682e549c"

    fun generate(context: Context): String {
        val saved = SPUtils[context, KEY_DEVICE_UID, ""] as String
        if (!TextUtils.isEmpty(saved)) return saved
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
        val uid = if (androidId.isNullOrEmpty() || androidId == BAD_ANDROID_ID) {
            UUID.randomUUID().toString()
        } else {
            androidId
        }
        SPUtils.put(context, KEY_DEVICE_UID, uid)
        return uid
    }
}
