/*
 * Keeps download progress and flags in the private preferences file "sp_download", reached through
 * AppContext, which must already have a context. save picks the typed put from the value's runtime
 * class and removes the key for null; get reads back a long or boolean with a default.
 */
package com.welbelix.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Download bookkeeping (bytes written per url, completion flags) in its own preferences file.
 */
public class SPDownloadUtil {
    private static final String FILE_NAME = "sp_download";
    private static volatile SPDownloadUtil instance;

    private SPDownloadUtil() {
    }

    public static SPDownloadUtil getInstance() {
        if (instance == null) {
            synchronized (SPDownloadUtil.class) {
                if (instance == null) {
                    instance = new SPDownloadUtil();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public long get(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            // The type must match on read: a value saved as Integer goes through putInt, so
            // get(key, long) on it throws ClassCastException.
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types such as Double or String are stored as their toString text.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
