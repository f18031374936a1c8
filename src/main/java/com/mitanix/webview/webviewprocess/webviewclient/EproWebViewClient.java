/*
 * This page client for the com.tencent.smtt.sdk web view forwards page start, page finish and
 * resource errors to the shared WebViewCallBack. It times each load from onPageStarted to
 * onPageFinished and logs the difference. Every navigation request is loaded by the client itself
 * in shouldOverrideUrlLoading, which returns true so the view does not load it a second time.
 */
package com.mitanix.webview.webviewprocess.webviewclient;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class EproWebViewClient extends WebViewClient {
    private static final String TAG = "EproWebViewClient";
    private WebViewCallBack mWebViewCallBack;

    public EproWebViewClient(WebViewCallBack webViewCallBack) {
        this.mWebViewCallBack = webViewCallBack;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (mWebViewCallBack != null) {
            // The timestamp is taken only when a callback is present, which matches
            // onPageFinished, so both ends of the timing are recorded under the same condition.
            startTime = System.currentTimeMillis();
            mWebViewCallBack.pageStarted(url);
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }

    /**
     * This is zero until the first page start; a finish with no start logs the time since the
     * epoch.
     */
    private long startTime;

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mWebViewCallBack != null) {
            endTime = System.currentTimeMillis();
            // For example, a start at 1000 ms and a finish at 1350 ms log "Total time :350".
            Log.e(TAG, "Total time :" + (endTime - startTime));
            mWebViewCallBack.pageFinished(url);
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }


    /**
     * This older overload only defers to the parent, so these errors never reach the callback.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // The request-based overload is the one that reports errors to the callback, together with
        // the view's current URL.
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (mWebViewCallBack != null) {
            mWebViewCallBack.onError();
            Log.e(TAG, "url:" + webView.getUrl() + " err:" + webResourceError.getDescription());
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }

    private long endTime;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // From API 21 the request's URL is loaded; on older devices the request object's
        // toString() is loaded instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.loadUrl(webResourceRequest.getUrl().toString());
        } else {
            webView.loadUrl(webResourceRequest.toString());
        }
        // Returning true marks the navigation as handled, since loadUrl above has already started
        // it.
        return true;
    }

}
