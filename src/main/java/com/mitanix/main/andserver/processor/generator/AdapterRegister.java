/*
 * Passes the fixed set of controller adapters to the AndServer register for a group name. The
 * constructor fills a map keyed by group, and onRegister looks up the group's list, merges in the
 * "default" list, and adds each adapter in list order.
 */
package com.mitanix.main.andserver.processor.generator;

import android.content.Context;

import com.mitanix.main.httpserver.HtmlControllerAdapter;
import com.mitanix.main.httpserver.ImageControllerAdapter;
import com.mitanix.main.httpserver.ProjectControllerAdapter;
import com.mitanix.main.httpserver.UserControllerAdapter;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    /**
     * Keyed by group name. Only "default" is ever put, so every other name misses on lookup.
     */
    private Map<String, List<HandlerAdapter>> mMap = new HashMap<>();

    public AdapterRegister() {
        // This order is the order register.addAdapter receives them: image, html, project, then
        // user.
        List<HandlerAdapter> array = new ArrayList<>();
        array.add(new ImageControllerAdapter());
        array.add(new HtmlControllerAdapter());
        array.add(new ProjectControllerAdapter());
        array.add(new UserControllerAdapter());
        mMap.put("default", array);
    }

    @Override
    public void onRegister(Context context, String s, Register register) {
        List<HandlerAdapter> array = mMap.get(s);
        if (array == null) {array = new ArrayList<>();}
        List<HandlerAdapter> defArray = mMap.get("default");
        // The identity check keeps the default list from being appended to itself when s is
        // "default", which would register every adapter twice. For any other name the adapters are
        // copied into a fresh list, so the stored list is untouched.
        if (defArray != null && !defArray.isEmpty() && array != defArray) {
            array.addAll(defArray);
        }
        if (array != null && !array.isEmpty()) {
            for (HandlerAdapter adapter: array) {
                register.addAdapter(adapter);
            }
        }
    }

}
