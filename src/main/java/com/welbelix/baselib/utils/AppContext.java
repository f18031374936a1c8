/*
 * Keeps one Context for code that has none at hand: init stores the application context, and
 * getContext, if init has not run, takes BaseApplication's sApplication and caches it.
 */
package com.welbelix.baselib.utils;

import android.content.Context;

import com.welbelix.baselib.BaseApplication;

/**
 * Holds the application context for code that has none at hand; the Application calls init.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        if (context == null && BaseApplication.Companion.getSApplication() != null) {
            context = BaseApplication.Companion.getSApplication();
        }
        return context;
    }

    public String getString(int resId) {
        // With no context from either source this throws a NullPointerException.
        return getContext().getString(resId);
    }
}
