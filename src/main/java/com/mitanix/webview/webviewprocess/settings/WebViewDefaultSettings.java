/*
 * Single shared helper that applies one fixed set of options to an X5 WebView's settings.
 * setSettings turns on JavaScript, DOM storage and database storage, and allows file access,
 * including access from file URLs. It also lets pages mix secure and insecure content, keeps the
 * default cache mode, fits pages to the view's width, and sets UTF-8 as the default text encoding.
 */
package com.mitanix.webview.webviewprocess.settings;

import android.annotation.SuppressLint;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The same settings as XiangXueWebviewSetting, for the X5 WebView.
 */
public class WebViewDefaultSettings {
    private static final WebViewDefaultSettings INSTANCE = new WebViewDefaultSettings();

    /**
     * The private constructor means the shared object returned by getInstance is the only
     * instance.
     */
    private WebViewDefaultSettings() {
    }

    public static WebViewDefaultSettings getInstance() {
        return INSTANCE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A wide viewport together with overview mode lays a page out at its own width and then
        // zooms out so the whole page fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
