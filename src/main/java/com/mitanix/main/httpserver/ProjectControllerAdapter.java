/*
 * Maps two GET routes onto one ProjectController: /project/info calls newInfo and /projectInfo
 * calls oldInfo. The old route's handler returns a forward to /project/info, so both URLs end at
 * newInfo's text. Mappings are kept in insertion order and exposed through getMappingMap, and the
 * shared host through getHost.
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

public final class ProjectControllerAdapter extends MappingAdapter {

    private ProjectController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public ProjectControllerAdapter() {
        mHost = new ProjectController();
        mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

        Mapping mappingNewInfo = new Mapping();
        Path pathNewInfo = new Path();
        // Trailing-slash and bare forms are both listed, so either URL matches this route.
        pathNewInfo.addRule("/project/info/");
        pathNewInfo.addRule("/project/info");
        mappingNewInfo.setPath(pathNewInfo);
        Method methodNewInfo = new Method();
        methodNewInfo.addRule("GET");
        mappingNewInfo.setMethod(methodNewInfo);
        Addition additionNewInfo = new Addition();
        mMappingMap.put(mappingNewInfo, new ProjectControllerNewInfoHandler(mHost, mappingNewInfo, additionNewInfo, null));
        Mapping mappingOldInfo = new Mapping();
        Path pathOldInfo = new Path();
        // This path has no slash between project and info, which keeps it apart from the
        // /project/info target it forwards to.
        pathOldInfo.addRule("/projectInfo/");
        pathOldInfo.addRule("/projectInfo");
        mappingOldInfo.setPath(pathOldInfo);
        Method methodOldInfo = new Method();
        methodOldInfo.addRule("GET");
        mappingOldInfo.setMethod(methodOldInfo);
        Addition additionOldInfo = new Addition();
        // As for newInfo, cross-origin is null and the Addition is empty.
        mMappingMap.put(mappingOldInfo, new ProjectControllerOldInfoHandler(mHost, mappingOldInfo, additionOldInfo, null));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected ProjectController getHost() {
        return mHost;
    }

}
