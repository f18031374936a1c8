/*
 * Abstract data binding class for the fragment_local_webview layout. It exposes the layout's
 * refresh layout and its BaseWebView as final fields, which the subclass finds by id and passes to
 * the constructor.
 */
package com.mitanix.webview.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.mitanix.webview.webviewprocess.BaseWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding of layout fragment_local_webview (no variables): its views by id.
 */
public abstract class FragmentLocalWebviewBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout smartrefreshlayout;

    /**
     * Typed as BaseWebView, so the view with id webview in this layout has to be that class or a
     * subclass of it.
     */
    @NonNull
    public final BaseWebView webview;

    protected FragmentLocalWebviewBinding(Object bindingComponent, View root, int localFieldCount,
                                          SmartRefreshLayout smartrefreshlayout, BaseWebView webview) {
        super(bindingComponent, root, localFieldCount);
        this.smartrefreshlayout = smartrefreshlayout;
        this.webview = webview;
    }
}
