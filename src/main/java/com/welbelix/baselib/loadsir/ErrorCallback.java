package com.welbelix.baselib.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.welbelix.baselib.R;

/**
 * LoadSir page shown when loading failed; tapping it asks for a reload.
 */
public class ErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_error_callback;
    }
}
