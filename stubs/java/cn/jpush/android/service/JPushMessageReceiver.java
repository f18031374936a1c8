// Stand-in for JPush's message receiver: hands a locally delivered custom message to onMessage.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            onMessage(context, CustomMessage.fromIntent(intent));
        }
    }

    /** A custom message arrived; subclasses react to it. */
    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
