// Stand-in for the MultipleStatusView widget: a FrameLayout that swaps its content for plain
// loading / empty / no-network views built in code.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private int viewStatus = STATUS_CONTENT;
    private View loadingView;
    private View emptyView;
    private View noNetworkView;
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    /**
     * Unlike the MultipleStatusView library, which takes its loading, empty, error and no-network
     * layouts from custom XML attributes, this stub reads none of them from attrs, so each status
     * view is built in code.
     */
    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    /** Called with the view that was tapped on the no-network view. */
    public void setOnRetryClickListener(OnClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = addStatusView(new ProgressBar(getContext()), centered());
        }
        show(loadingView, STATUS_LOADING);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = addStatusView(word("No data"), centered());
        }
        show(emptyView, STATUS_EMPTY);
    }

    /** Shows the given view as the empty view from now on. */
    public void showEmpty(View view, ViewGroup.LayoutParams layoutParams) {
        if (view != emptyView) {
            if (emptyView != null) removeView(emptyView);
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            emptyView = addStatusView(view, layoutParams);
        }
        show(emptyView, STATUS_EMPTY);
    }

    /**
     * Only this no-network view passes taps to the retry listener; nothing here builds or shows an
     * error view, while the library's showError view also gets the retry listener.
     */
    public void showNoNetwork() {
        if (noNetworkView == null) {
            TextView text = word("No network, tap to retry");
            text.setOnClickListener(v -> {
                if (onRetryClickListener != null) onRetryClickListener.onClick(v);
            });
            noNetworkView = addStatusView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(noNetworkView, STATUS_NO_NETWORK);
    }

    public void showContent() {
        show(null, STATUS_CONTENT);
    }

    private boolean isStatusView(View child) {
        return child == loadingView || child == emptyView || child == noNetworkView;
    }

    /** Shows only `target` (or, when null, every child that is not a status view). */
    private void show(View target, int status) {
        viewStatus = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = target == null ? !isStatusView(child) : child == target;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View addStatusView(View view, ViewGroup.LayoutParams layoutParams) {
        view.setVisibility(GONE);
        addView(view, layoutParams);
        return view;
    }

    private TextView word(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static LayoutParams centered() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
