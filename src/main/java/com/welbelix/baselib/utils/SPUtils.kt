/*
 * Keeps small values in private SharedPreferences files, by default the file sp_config. The put
 * methods choose the editor call from the value's runtime type and apply the change. The get
 * methods choose the getter from the default's type, so a key must be read with a default of the
 * type it was stored with; otherwise SharedPreferences throws ClassCastException.
 */
package com.welbelix.baselib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences by key; the type of the default picks the type read back.
 */
object SPUtils {
    const val FILE_NAME = "sp_config"

    fun put(context: Context, key: String, value: Any?) {
        put(FILE_NAME, context, key, value)
    }

    fun put(fileName: String, context: Context, key: String, value: Any?) {
        val editor = prefs(fileName, context).edit()
        // A null value deletes the key instead of storing anything. A type not listed here, such
        // as the Double 1.5, is stored as the string "1.5".
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after this already sees the value.
        editor.apply()
    }

    operator fun get(context: Context, key: String, defaultValue: Any): Any {
        return get(FILE_NAME, context, key, defaultValue)
    }

    fun get(fileName: String, context: Context, key: String, defaultValue: Any): Any {
        val sp = prefs(fileName, context)
        // For a default of a type not listed here the result is a String, not that type: get with
        // default 1.5 returns the stored text or the Double 1.5 itself.
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue) ?: defaultValue
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> sp.getString(key, defaultValue.toString()) ?: defaultValue
        }
    }

    fun getAll(context: Context): Map<String, *> {
        return prefs(FILE_NAME, context).all
    }

    fun remove(context: Context, key: String) {
        prefs(FILE_NAME, context).edit().remove(key).apply()
    }

    private fun prefs(fileName: String, context: Context): SharedPreferences {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }
}
