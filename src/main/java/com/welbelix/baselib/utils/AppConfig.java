package com.welbelix.baselib.utils;

/**
 * Server base url for image paths relative to it ("" until set).
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private String baseUrl = "";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }
}
