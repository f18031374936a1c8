/*
 * Registers one route, GET on /user/login with or without a trailing slash, and binds it to a
 * login handler that calls a single UserController instance created with the adapter. The
 * framework reads the route table through getMappingMap and the target object through getHost.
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

/**
 * <p>UserControllerAdapter for com.mitanix.main.httpserver.UserController.
 */

public final class UserControllerAdapter extends MappingAdapter {

    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();
    private UserController mHost;

    public UserControllerAdapter() {
        this.mHost = new UserController();

        Mapping mapping = new Mapping();
        Path path = new Path();
        // Both forms are listed so that a request ending in a slash matches the same mapping.
        path.addRule("/user/login");
        path.addRule("/user/login/");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        mMappingMap.put(mapping, new UserControllerLoginHandler(mHost, mapping, addition, null));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected UserController getHost() {
        return mHost;
    }
}
