/*
 * Host object for the HTML routes. It serves a static site from the app cache's dist folder,
 * builds a file URL for that folder's index.html, and reports a request's connection addresses.
 * The handler classes call these methods and wrap the results in views.
 */
package com.mitanix.main.httpserver;

import com.welbelix.baselib.utils.AppContext;
import com.welbelix.baselib.utils.LogTools;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;
import com.yanzhenjie.andserver.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HtmlController {

    public StorageWebsite deviceControlPage() {
        // This File is built only for the debug logs below, which show whether index.html exists
        // before the site is returned.
        File file = new File(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath() + "/dist/index.html");
        LogTools.debug("HtmlController", "file:" + file);
        LogTools.debug("HtmlController", "file2:" + file.exists());
        LogTools.debug("HtmlController", "file3:" + file.getAbsolutePath());

        return new StorageWebsite(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath() + "/dist");
    }

    public String index() {
        LogTools.debug("HtmlController", "file:" + "index");
        StringBuilder builder = new StringBuilder();
        builder.append("file://").append(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath()).append("/dist/index.html");
        return builder.toString();
    }

    /**
     * Package-private, so only same-package callers such as the connection handler reach it. Each
     * value is keyed by the name of the request accessor that produced it.
     */
    Object getConnection(HttpRequest request) {
        Map<String, Object> map = new HashMap<>();
        map.put("getLocalAddr", request.getLocalAddr());
        map.put("getLocalName", request.getLocalName());
        map.put("getLocalPort", request.getLocalPort());
        map.put("getRemoteAddr", request.getRemoteAddr());
        map.put("getRemoteHost", request.getRemoteHost());
        map.put("getRemotePort", request.getRemotePort());
        LogTools.toJson("HtmlController", map);
        return map;
    }

}
