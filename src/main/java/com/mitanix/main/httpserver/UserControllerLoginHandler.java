/*
 * Serves the login route by reading the account and password parameters and rejecting a request
 * where either is absent or empty. It then passes both to UserController.login and returns the
 * resulting string as the response view.
 */
package com.mitanix.main.httpserver;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.error.ParamValidateException;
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

/**
 * <p>This handler processes /user/login.
 */

public final class UserControllerLoginHandler extends MappingHandler {

    /**
     * Kept as Object, but onHandle casts it to UserController, so the host passed in must be one.
     */
    private Object mHost;

    public UserControllerLoginHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    protected View onHandle(final HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String requestPath = request.getPath();
        HttpMethod requestMethod = request.getMethod();
        Object attribute = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (attribute != null && attribute instanceof MessageConverter) {
            converter = (MessageConverter) attribute;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }

        Object body = null;
        // Only methods that allow a body have it read, so a GET request leaves body null.
        if (requestMethod.allowBody()) {
            body = request.getBody();
        }

        getPathVariable(requestPath);

        // Account is checked before password, so a request missing both fails with a
        // ParamMissingException naming account.
        String account;
        String account_ = request.getParameter("account");
        // TextUtils.isEmpty is true for both null and "", so an absent parameter and an empty one
        // are reported the same way.
        if (TextUtils.isEmpty(account_))
            throw new ParamMissingException("account");
        try { account = String.valueOf(account_); }
        catch (Throwable throwable){ throw new ParamValidateException(throwable); }

        String password;
        String password_ = request.getParameter("password");
        if (TextUtils.isEmpty(password_))
            throw new ParamMissingException("password");
        try { password = String.valueOf(password_); }
        catch (Throwable throwable){ throw new ParamValidateException(throwable); }

        // The string login returns becomes the view output unchanged.
        String ret = ((UserController) mHost).login(account, password);
        return new ObjectView(true, ret);
    }

}
