/*
 * Handles a matched GET on /deviceControlPage. It reads request details into locals, calls
 * deviceControlPage on the shared HtmlController, and wraps the returned StorageWebsite in an
 * ObjectView. HtmlControllerAdapter builds it with that host and its mapping.
 */
package com.mitanix.main.httpserver;

import android.content.Context;

import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.io.InputStream;
import java.util.Map;

public final class HtmlControllerDeviceControlPageHandler extends MappingHandler {

    private Object mHost;

    public HtmlControllerDeviceControlPageHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();

        Object attr = request.getAttribute("http.message.converter");
        // converter stays null unless the "http.message.converter" attribute holds a
        // MessageConverter.
        MessageConverter converter = (attr == null || !(attr instanceof MessageConverter)) ? null : (MessageConverter) attr;
        MultipartRequest multipartRequest = (request instanceof MultipartRequest) ? (MultipartRequest) request : null;
        // A body stream is opened only for methods that allow a body, so for the GET this route
        // maps it stays null.
        InputStream inputStream = method.allowBody() ? request.getBody().stream() : null;
        Map<String, String> pathVariable = getPathVariable(path);

        // mHost is typed Object, so this cast depends on the adapter passing its HtmlController;
        // any other host would throw ClassCastException here.
        Object object = ((HtmlController) mHost).deviceControlPage();
        // The true flag has the framework treat the returned website as the response output rather
        // than as a view name.
        return new ObjectView(true, object);
    }
}
