package com.mitanix.webview.webviewprocess.settings;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of the system WebView pages: JavaScript and DOM storage on, the local H5 may read its
 * own files (file URLs), http content is allowed inside https pages, normal caching.
 */
public class XiangXueWebviewSetting {
    private static final XiangXueWebviewSetting INSTANCE = new XiangXueWebviewSetting();

    private XiangXueWebviewSetting() {
    }

    public static XiangXueWebviewSetting getInstance() {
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
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
