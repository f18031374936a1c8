/*
 * This chrome client for the com.tencent.smtt.sdk web view forwards page titles to the shared
 * WebViewCallBack. It also watches console output: the first message containing
 * WebViewConst.SERVER_NOT_RESPONDED triggers the callback's shouldOverrideUrlLoading, at most once
 * per client instance.
 */
package com.mitanix.webview.webviewprocess.webchromeclient;

import android.util.Log;

import com.mitanix.webview.WebViewConst;
import com.mitanix.webview.webviewprocess.webviewclient.WebViewCallBack;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class EproWebChromeClient extends WebChromeClient {
    private static final String TAG = "EproWebChromeClient";
    private WebViewCallBack mWebViewCallBack;

    public EproWebChromeClient(WebViewCallBack webViewCallBack) {
        this.mWebViewCallBack = webViewCallBack;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (mWebViewCallBack != null) {
            mWebViewCallBack.updateTitle(title);
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }

    /**
     * This flag is never reset, so a client triggers the callback once even if the message
     * repeats; a fresh client comes from each registerWebViewCallBack call.
     */
    boolean isReload = false;
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, "message: " + consoleMessage.message() + " line： " + consoleMessage.lineNumber() + " sourceId: " + consoleMessage.sourceId());
        if (consoleMessage.message().contains(WebViewConst.SERVER_NOT_RESPONDED) && !isReload) {
            isReload = true;
            mWebViewCallBack.shouldOverrideUrlLoading();
        }
        // The default result is still returned after the check, so console handling is otherwise
        // unchanged.
        return super.onConsoleMessage(consoleMessage);
    }
}
