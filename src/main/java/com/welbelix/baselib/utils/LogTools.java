/*
 * Static wrappers over android.util.Log that replace a null tag with "LogTools"; toJson logs an
 * object as pretty-printed JSON at debug level, passing null and text through unchanged and
 * falling back to toString when Gson throws.
 */
package com.welbelix.baselib.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Logging through android.util.Log; toJson prints an object as indented JSON.
 */
public class LogTools {
    private static final String DEFAULT_TAG = "LogTools";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void debug(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable t) {
        // A null throwable logs the message "null" with no stack trace.
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(t == null ? null : t.getMessage()), t);
    }

    public static void toJson(String tag, Object any) {
        String text;
        if (any == null || any instanceof CharSequence) {
            // Strings are logged as they are rather than quoted as a JSON string.
            text = String.valueOf(any);
        } else {
            try {
                text = GSON.toJson(any);
            } catch (Exception e) {
                text = String.valueOf(any);
            }
        }
        debug(tag, text);
    }
}
