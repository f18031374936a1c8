/*
 * Maps this module's layout ids and root tags to their binding classes for the data binding
 * runtime. getDataBinder creates the matching Impl class for a single root view, and getLayoutId
 * turns a root tag back into a layout id. An unknown layout gives null, and an unknown tag gives
 * 0.
 */
package com.mitanix.webview;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mitanix.webview.databinding.ActivityXiangxueWebview2BindingImpl;
import com.mitanix.webview.databinding.FragmentLocalWebviewBindingImpl;

/**
 * The data-binding layouts of com.mitanix.webview and their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_local_webview) {
            return new FragmentLocalWebviewBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_xiangxue_webview2) {
            return new ActivityXiangxueWebview2BindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Neither layout is bound from several root views, so this form returns null for every
        // layout.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Matches only these exact tags; any other tag, including null, falls through and returns
        // 0.
        if ("layout/fragment_local_webview_0".equals(tag)) return R.layout.fragment_local_webview;
        if ("layout/activity_xiangxue_webview2_0".equals(tag)) return R.layout.activity_xiangxue_webview2;
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only BR id 0 has a name here, "_all"; every other id returns null.
        return localId == 0 ? "_all" : null;
    }
}
