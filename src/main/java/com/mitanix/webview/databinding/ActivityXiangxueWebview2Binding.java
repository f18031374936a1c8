/*
 * Abstract data binding class for the activity_xiangxue_webview2 layout. It holds four views as
 * final fields: the action bar container, the back button, the title text, and the frame that
 * hosts the web view fragment. The subclass finds each view by id and passes it to this
 * constructor. The @NonNull marks state that each of these views is present in the layout.
 */
package com.mitanix.webview.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_xiangxue_webview2 (no variables): its views by id.
 */
public abstract class ActivityXiangxueWebview2Binding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout actionBar;

    @NonNull
    public final ImageView back;

    @NonNull
    public final TextView title;

    @NonNull
    public final FrameLayout webViewFragment;

    protected ActivityXiangxueWebview2Binding(Object bindingComponent, View root, int localFieldCount,
                                              RelativeLayout actionBar, ImageView back, TextView title,
                                              FrameLayout webViewFragment) {
        // localFieldCount is the number of observable fields the binding tracks; the subclass
        // passes 0.
        super(bindingComponent, root, localFieldCount);
        this.actionBar = actionBar;
        this.back = back;
        this.title = title;
        this.webViewFragment = webViewFragment;
    }
}
