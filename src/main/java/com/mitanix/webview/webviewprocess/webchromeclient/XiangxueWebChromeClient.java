/*
 * This chrome client for the platform web view passes each received title to the shared
 * WebViewCallBack. The first console message containing WebViewConst.SERVER_NOT_RESPONDED signals
 * the callback through shouldOverrideUrlLoading; after that, the flag stops any further signal
 * from this instance.
 */
package com.mitanix.webview.webviewprocess.webchromeclient;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mitanix.webview.WebViewConst;
import com.mitanix.webview.webviewprocess.webviewclient.WebViewCallBack;

public class XiangxueWebChromeClient extends WebChromeClient {
    private static final String TAG = "XiangxueWebChromeClient";
    private WebViewCallBack mWebViewCallBack;
    public XiangxueWebChromeClient(WebViewCallBack webViewCallBack){
        this.mWebViewCallBack = webViewCallBack;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (mWebViewCallBack != null) {
            mWebViewCallBack.updateTitle(title);
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }
    /**
     * This flag is set on the first match and stays true for the life of the client.
     */
    boolean isReload=false;
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, consoleMessage.message());
        // The match is a substring search on the message text, so the constant can appear anywhere
        // in a longer line.
        if(consoleMessage.message().contains(WebViewConst.SERVER_NOT_RESPONDED) && !isReload){
            isReload = true;
            mWebViewCallBack.shouldOverrideUrlLoading();
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
