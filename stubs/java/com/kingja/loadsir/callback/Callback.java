// Stand-in for LoadSir's Callback: one state screen, given by the layout id from onCreateView().
package com.kingja.loadsir.callback;

import android.view.View;

public abstract class Callback {
    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout shown for this state. */
    protected abstract int onCreateView();

    /** Internal hand-over of onCreateView() to LoadLayout, which lives in another package. */
    public final int layoutId() {
        return onCreateView();
    }
}
