// Stand-in for JPush's client API: no push network; keeps a registration id locally.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {
    /** Broadcast action a JPushMessageReceiver subclass listens for (delivered locally, e.g. by a test). */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_ID = "registration_id";
    private static volatile boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** Creates the registration id on the first init and keeps it for later runs. */
    public static synchronized void init(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_ID, null);
        if (id == null) {
            byte[] b = new byte[8];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            id = sb.toString();
            sp.edit().putString(KEY_ID, id).apply();
        }
        if (debug) Log.d(TAG, "init, registration id " + id);
    }

    /** The id made by init, or "" when init has never run on this install. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
