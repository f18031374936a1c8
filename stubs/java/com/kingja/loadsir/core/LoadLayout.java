// Stand-in for LoadSir's LoadLayout: a FrameLayout holding the registered view and the state views.
package com.kingja.loadsir.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final View successView;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();
    private Class<? extends Callback> current = SuccessCallback.class;

    LoadLayout(View target, Callback.OnReloadListener onReloadListener) {
        super(target.getContext());
        this.successView = target;
        this.onReloadListener = onReloadListener;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(this, index, lp != null ? lp
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (lp != null) {
            setLayoutParams(lp);
        }
        addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void addCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback);
    }

    Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    void showCallback(Class<? extends Callback> type) {
        View shown = successView;
        if (type != SuccessCallback.class) {
            shown = views.get(type);
            if (shown == null) {
                Callback callback = callbacks.get(type);
                if (callback == null) {
                    throw new IllegalArgumentException(type.getName() + " was not added to LoadSir");
                }
                shown = LayoutInflater.from(getContext()).inflate(callback.layoutId(), this, false);
                // Taps go straight to the reload listener, unlike LoadSir, whose Callback first
                // gets them in onReloadEvent and passes them on only when that returns false; this
                // stub also never calls a Callback's onAttach or onDetach hooks.
                shown.setOnClickListener(v -> {
                    if (onReloadListener != null) onReloadListener.onReload(v);
                });
                addView(shown);
                views.put(type, shown);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
        current = type;
    }
}
