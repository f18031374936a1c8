/*
 * This is the same script-to-native bridge as the platform web view subclass, built on
 * com.tencent.smtt.sdk.WebView. The constructors keep the hosting Activity and call init(). init()
 * connects the command dispatcher, registers this view as "eprowebview" and applies
 * WebViewDefaultSettings. Calls from page scripts are parsed into JsParam and run on the view's
 * thread once the dispatcher accepts the loaded page. Results go back to the page through
 * eprowebjs.callback, after any extra JSON from setExtra has been merged in.
 */
package com.mitanix.webview.webviewprocess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mitanix.webview.bean.JsParam;
import com.mitanix.webview.webviewprocess.settings.WebViewDefaultSettings;
import com.mitanix.webview.webviewprocess.webchromeclient.EproWebChromeClient;
import com.mitanix.webview.webviewprocess.webviewclient.EproWebViewClient;
import com.mitanix.webview.webviewprocess.webviewclient.WebViewCallBack;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class ErpoWebView extends WebView {
    public static final String TAG = "EproBaseWebView";
    /**
     * This is the activity that a "goBack" command finishes; the cast in each constructor fails
     * with ClassCastException for a non-Activity context.
     */
    private Activity webActivity;

    public ErpoWebView(Context context) {
        super(context);
        webActivity = (Activity) context;
        init();
    }

    public ErpoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webActivity = (Activity) context;
        init();
    }

    /**
     * There are only three constructors here; each one stores the activity and then runs init().
     */
    public ErpoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webActivity = (Activity) context;
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init() {
        // Connect to the command service used to run native actions
        WebViewProcessCommandsDispatcher.INSTANCE.initAidlConnection();
        // Expose this view to page scripts as "eprowebview"
        addJavascriptInterface(this, "eprowebview");
        WebViewDefaultSettings.getInstance().setSettings(this);
    }

    /**
     * Replacing both clients at once routes page, title and error events to a single callback; a
     * later call drops the earlier clients.
     */
    public void registerWebViewCallBack(WebViewCallBack webViewCallBack) {
        setWebViewClient(new EproWebViewClient(webViewCallBack));
        setWebChromeClient(new EproWebChromeClient(webViewCallBack));
    }

    /**
     * Empty input returns at once; for other input, the parse runs on the calling thread, so bad
     * JSON throws there before anything is posted.
     */
    @JavascriptInterface
    public void takeNativeAction(String jsParam) {
        if (!TextUtils.isEmpty(jsParam)) {
            Log.d("jsParam", jsParam + "------------------------->5");
            JsParam command = new Gson().fromJson(jsParam, JsParam.class);
            if (command != null) {
                // Scripts call in on the bridge's thread; the page's address is read on the view's own thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is read inside the posted task, on the view's thread, so a
                        // navigation that happens in between is what gets checked.
                        if (!WebViewProcessCommandsDispatcher.INSTANCE.isOwnPage(getUrl())) return;
                        if(command.name.equals("goBack")){
                            webActivity.finish();
                            return;
                        }
                        // Any command name other than "goBack" ends up here with its parameter
                        // re-encoded as JSON text.
                        WebViewProcessCommandsDispatcher.INSTANCE.executeCommand(command.name,
                                new Gson().toJson(command.param),ErpoWebView.this);
                    }
                });
            }
        }
    }


    /**
     * Both arguments must be non-empty; the rest runs later on the view's thread.
     */
    public void handleCallback(final String callbackname, final String response) {
        if ( TextUtils.isEmpty(callbackname) || TextUtils.isEmpty(response)) return;
        post(new Runnable() {
            @Override
            public void run() {
                String data = response;
                // With extra set, both JSON objects are parsed into maps, and keys from extra win
                // on a clash. With extra empty, the response text is sent as it is.
                if(!TextUtils.isEmpty(extra)) {
//                  String 转map
                    Map<String, String> map = new Gson().fromJson(response, Map.class);
                    Map<String, String> map2 = new Gson().fromJson(extra, Map.class);
                    map.putAll(map2);
                    data  = new Gson().toJson(map);
                }
                // The callback name sits inside single quotes, and the data is inserted as a
                // JavaScript object literal.
                final String script = "javascript:eprowebjs.callback('" + callbackname + "'," + data + ")";
                Log.d("CommandAction", script+"------------------------->6");
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.d(TAG, callbackname + ": value " + value + ":------------------------->7");
                    }
                });
            }
        });
    }

    /**
     * This is the JSON object text merged into each callback response; an empty string turns
     * merging off.
     */
    private String extra="";

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
