/*
 * This page client for the platform web view reports page start, page finish and request errors to
 * the shared WebViewCallBack, and logs each load's time from start to finish. The request-based
 * shouldOverrideUrlLoading loads each URL itself and returns true. The string-based overload
 * leaves the decision to the parent class. Errors from the older error overload are only logged. A
 * helper opens files from the app's assets folder through the application instance, giving null
 * when opening fails.
 */
package com.mitanix.webview.webviewprocess.webviewclient;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welbelix.baselib.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public class XiangxueWebViewClient extends WebViewClient {
    private static final String TAG = "XiangxueWebViewClient";
    private WebViewCallBack mWebViewCallBack;

    public XiangxueWebViewClient(WebViewCallBack webViewCallBack) {
        this.mWebViewCallBack = webViewCallBack;
    }

    /**
     * This is written only when a callback is present; onPageFinished reads it to compute the
     * elapsed time.
     */
    private long startTime;
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (mWebViewCallBack != null) {
            startTime = System.currentTimeMillis();
            mWebViewCallBack.pageStarted(url);
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // This older overload keeps the parent's behaviour and does not load the URL itself.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // On API 21 and later the request URL is loaded directly; earlier versions load the
        // request's toString() text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.loadUrl(webResourceRequest.getUrl().toString());
        } else {
            webView.loadUrl(webResourceRequest.toString());
        }
        return true;
    }

    private long endTime;

    @Override
    public void onPageFinished(WebView webView, String url) {
            if (mWebViewCallBack != null) {
                endTime = System.currentTimeMillis();
                // Elapsed milliseconds: a start at 5000 and a finish at 5200 log 200, and with no
                // prior start the full epoch time is logged.
                Log.e(TAG, "Total time :" + (endTime - startTime));
                mWebViewCallBack.pageFinished(url);
            } else {
                Log.e(TAG, "WebViewCallBack is null.");
            }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // The callback is told about the error first, and the URL and description are logged after
        // that.
        if (mWebViewCallBack != null) {
            mWebViewCallBack.onError();
            Log.e(TAG, "url:" + webView.getUrl() + " err:" + webResourceError.getDescription());
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }

    /**
     * The path is relative to the assets folder, for example "web/index.html"; the caller owns the
     * returned stream and must close it, and gets null if opening throws IOException.
     */
    private InputStream getLocalAssets(String url) {
        InputStream input = null;
        try {
            input = BaseApplication.Companion.getSApplication().getAssets().open(url);//assets文件夹下的目录
        } catch (IOException e) {
            e.printStackTrace();
        }
        return input;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This overload only logs the error and calls the parent, so the callback's onError is not
        // invoked here.
        Log.e(TAG, "description: " + description + "  ,failingUrl： " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
