package com.mitanix.webview.bean;

/**
 * What a page hands to takeNativeAction: {"name": command name, "param": the command's
 * parameters, including "callbackname"}.
 */
public class JsParam {
    public String name;
    public Object param;
}
