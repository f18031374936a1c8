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

/**
 * Maps GET paths to HtmlController handlers. Each path is added with and without a trailing slash
 * so that both forms match.
 */
public final class HtmlControllerAdapter extends MappingAdapter {

    private HtmlController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public HtmlControllerAdapter() {
        mHost = new HtmlController();
        // LinkedHashMap keeps the mappings in the order they are added below.
        mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

        Mapping mappingAddition = new Mapping();
        Path pathAddition = new Path();
        pathAddition.addRule("/connection/");
        pathAddition.addRule("/connection");
        mappingAddition.setPath(pathAddition);
        Method methodAddition = new Method();
        methodAddition.addRule("GET");
        mappingAddition.setMethod(methodAddition);
        Mime produceAddition = new Mime();
        produceAddition.addRule("application/json;charset=UTF-8");
        // Only this route declares a produced type, UTF-8 JSON. The other routes here declare
        // none.
        mappingAddition.setProduce(produceAddition);
        Addition additionAddition = new Addition();
        // Every handler here gets null for its cross-origin settings and an empty Addition.
        mMappingMap.put(mappingAddition, new HtmlControllerGetConnectionHandler(mHost, mappingAddition, additionAddition, null));
        Mapping mappingAddition2 = new Mapping();
        Path pathAddition2 = new Path();
        pathAddition2.addRule("/deviceControlPage/");
        pathAddition2.addRule("/deviceControlPage");
        mappingAddition2.setPath(pathAddition2);
        Method methodAddition2 = new Method();
        methodAddition2.addRule("GET");
        mappingAddition2.setMethod(methodAddition2);
        Addition additionAddition2 = new Addition();
        mMappingMap.put(mappingAddition2, new HtmlControllerDeviceControlPageHandler(mHost, mappingAddition2, additionAddition2, null));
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
