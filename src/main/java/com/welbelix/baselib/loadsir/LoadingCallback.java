package com.welbelix.baselib.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.welbelix.baselib.R;

/**
 * LoadSir page shown while loading: a spinner.
 */
public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading_callback;
    }
}
