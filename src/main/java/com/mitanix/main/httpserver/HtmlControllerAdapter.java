/*
 * Routes three GET endpoints to one shared HtmlController: /connection returns connection details
 * as JSON, /deviceControlPage returns the cached static site, and /index returns a file URL
 * string. The constructor builds one Mapping per endpoint (paths, method and, for /connection
 * only, a produced type) and pairs it with its handler. AndServer then reads these pairs through
 * getMappingMap and the host through getHost.
 */
package com.mitanix.main.httpserver;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Mime;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HtmlControllerAdapter extends MappingAdapter {

    /**
     * One instance is handed to every handler, so all three routes call methods on the same
     * object.
     */
    private HtmlController mHost;
    /**
     * LinkedHashMap keeps the order connection, deviceControlPage, index whenever the map is
     * iterated.
     */
    private Map<Mapping, RequestHandler> mMappingMap;

    public HtmlControllerAdapter() {
        mHost = new HtmlController();
        mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

        Mapping mappingGetConnection = new Mapping();
        Path pathGetConnection = new Path();
        // Both the slash-terminated and bare forms are listed, so either URL reaches this handler.
        pathGetConnection.addRule("/connection/");
        pathGetConnection.addRule("/connection");
        mappingGetConnection.setPath(pathGetConnection);
        Method methodGetConnection = new Method();
        methodGetConnection.addRule("GET");
        mappingGetConnection.setMethod(methodGetConnection);
        Mime produceGetConnection = new Mime();
        // Only this route declares a produced type; the other two mappings set no Mime rule.
        produceGetConnection.addRule("application/json;charset=UTF-8");
        mappingGetConnection.setProduce(produceGetConnection);
        Addition additionGetConnection = new Addition();
        // Cross-origin is null and each Addition is empty for all three handlers in this adapter.
        mMappingMap.put(mappingGetConnection, new HtmlControllerGetConnectionHandler(mHost, mappingGetConnection, additionGetConnection, null));
        Mapping mappingDeviceControlPage = new Mapping();
        Path pathDeviceControlPage = new Path();
        pathDeviceControlPage.addRule("/deviceControlPage/");
        pathDeviceControlPage.addRule("/deviceControlPage");
        mappingDeviceControlPage.setPath(pathDeviceControlPage);
        Method methodDeviceControlPage = new Method();
        methodDeviceControlPage.addRule("GET");
        mappingDeviceControlPage.setMethod(methodDeviceControlPage);
        Addition additionDeviceControlPage = new Addition();
        mMappingMap.put(mappingDeviceControlPage, new HtmlControllerDeviceControlPageHandler(mHost, mappingDeviceControlPage, additionDeviceControlPage, null));
        Mapping mappingIndex = new Mapping();
        Path pathIndex = new Path();
        pathIndex.addRule("/index/");
        pathIndex.addRule("/index");
        mappingIndex.setPath(pathIndex);
        Method methodIndex = new Method();
        methodIndex.addRule("GET");
        mappingIndex.setMethod(methodIndex);
        Addition additionIndex = new Addition();
        mMappingMap.put(mappingIndex, new HtmlControllerIndexHandler(mHost, mappingIndex, additionIndex, null));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected HtmlController getHost() {
        return mHost;
    }

}
