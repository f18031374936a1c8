// Stand-in for JPush's custom (pass-through) message: the fields a receiver reads.
package cn.jpush.android.api;

import android.content.Intent;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    /** Reads a message from an intent carrying JPushInterface.EXTRA_* extras. */
    public static CustomMessage fromIntent(Intent intent) {
        CustomMessage m = new CustomMessage();
        m.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        m.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        m.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        m.contentType = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
        m.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        return m;
    }

    /** An intent (action ACTION_MESSAGE_RECEIVED) that carries this message. */
    public Intent toIntent() {
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, messageId)
                .putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + ", message=" + message
                + ", contentType=" + contentType + ", extra=" + extra + "}";
    }
}
