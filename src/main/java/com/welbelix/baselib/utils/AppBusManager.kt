package com.welbelix.baselib.utils

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welbelix.baselib.net.gson.SuperclassExclusionStrategy
import java.lang.reflect.Type

/**
 * App-wide helpers: JSON through Gson, the device uuid kept in SharedPreferences, refresh style.
 */
object AppBusManager {
    private const val TAG = "AppBusManager"
    private const val KEY_UUID = "key_uuid"

    val gson: Gson = GsonBuilder().setExclusionStrategies(SuperclassExclusionStrategy()).create()

    var amountUnit: String = "¥"

    /**
     * Also readable as getUuid(); the getter gets another JVM name so both forms can exist.
     */
    var uuid: String
        @JvmName("uuidValue")
        get() = SPUtils[AppContext.getInstance().context, KEY_UUID, ""] as String
        set(value) = SPUtils.put(AppContext.getInstance().context, KEY_UUID, value)

    fun getUuid(): String = uuid

    fun toJson(any: Any?): String? {
        if (any == null) return null
        return try {
            gson.toJson(any)
        } catch (e: Exception) {
            LogTools.error(TAG, e)
            null
        }
    }

    fun <T> fromJson(json: String?, c: Class<T>): T? {
        if (TextUtils.isEmpty(json)) return null
        return try {
            gson.fromJson(json, c)
        } catch (e: Exception) {
            LogTools.error(TAG, e)
            null
        }
    }

    fun <T> fromJson(json: String?, type: Type): T? {
        if (TextUtils.isEmpty(json)) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            LogTools.error(TAG, e)
            null
        }
    }

    fun <T> fromJsonWithClassKey(intent: Intent, clazz: Class<T>): T? {
        return fromJson(intent.getStringExtra("${clazz.simpleName}_json"), clazz)
    }

    fun <T> fromJsonWithClassKey(bundle: Bundle, clazz: Class<T>): T? {
        return fromJson(bundle.getString("${clazz.simpleName}_json"), clazz)
    }

    /**
     * Shared pull behaviour: no over-scroll bounce, load more fires on reaching the end, but not
     * while the content does not fill the screen.
     */
    fun initRefreshUI(refreshLayout: SmartRefreshLayout?) {
        refreshLayout ?: return
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
    }
}
