/*
 * Maps GET on /data/pic1 and /data/pic1/ to one handler that calls ImageController.getRoute1Pic.
 * The host is created once and shared with that handler. AndServer reads the single mapping
 * through getMappingMap and the host through getHost.
 */
package com.mitanix.main.httpserver;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageControllerAdapter extends MappingAdapter {

    private ImageController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public ImageControllerAdapter() {
        mHost = new ImageController();
        mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

        Mapping mappingGetRoute1Pic = new Mapping();
        Path pathGetRoute1Pic = new Path();
        // Here the bare path is listed before the slash form; both forms still lead to the same
        // handler.
        pathGetRoute1Pic.addRule("/data/pic1");
        pathGetRoute1Pic.addRule("/data/pic1/");
        mappingGetRoute1Pic.setPath(pathGetRoute1Pic);
        Method methodGetRoute1Pic = new Method();
        methodGetRoute1Pic.addRule("GET");
        mappingGetRoute1Pic.setMethod(methodGetRoute1Pic);
        Addition additionGetRoute1Pic = new Addition();
        // No cross-origin rule is set, and the Addition carries nothing extra.
        mMappingMap.put(mappingGetRoute1Pic, new ImageControllerGetRoute1PicHandler(mHost, mappingGetRoute1Pic, additionGetRoute1Pic, null));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected ImageController getHost() {
        return mHost;
    }

}
