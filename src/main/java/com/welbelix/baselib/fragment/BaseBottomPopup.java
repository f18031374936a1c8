package com.welbelix.baselib.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment shown at the bottom of the screen, full width.
 * <p>
 * Subclasses give the layout and fill it in initView, initData and initListener, which run in
 * that order once the view exists (requireView() works there).
 * <p>
 * The dismiss listener hears each dismissal once, with the popup's arguments: the base calls it
 * from onDismiss, and a subclass that calls the listener itself in its own onDismiss (through
 * getOnPopupDismissListener) after that does not reach the caller a second time.
 */
public abstract class BaseBottomPopup extends DialogFragment {

    /**
     * Told when the popup goes away, with the popup's arguments.
     */
    public interface OnPopupDismissListener {
        void onPopupDismiss(@Nullable Bundle bundle);
    }

    private OnPopupDismissListener onPopupDismissListener;

    /**
     * True once the listener has been told about the current dismissal. Cleared when the view is
     * made again, so a popup shown again is heard again.
     */
    private boolean dismissDispatched = false;

    /**
     * Hands calls on to onPopupDismissListener, at most once per dismissal.
     */
    private final OnPopupDismissListener onceListener = new OnPopupDismissListener() {
        @Override
        public void onPopupDismiss(@Nullable Bundle bundle) {
            if (dismissDispatched) {
                return;
            }
            dismissDispatched = true;
            OnPopupDismissListener listener = onPopupDismissListener;
            if (listener != null) {
                listener.onPopupDismiss(bundle);
            }
        }
    };

    /**
     * When true, the screen behind is not dimmed.
     */
    private boolean backgroundTransparent = false;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        dismissDispatched = false;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // The layout draws its own background; the window only places it at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (backgroundTransparent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        onceListener.onPopupDismiss(getArguments());
    }

    /**
     * Null when no listener is set. The one returned passes on only the first call per dismissal.
     */
    @Nullable
    public OnPopupDismissListener getOnPopupDismissListener() {
        return onPopupDismissListener == null ? null : onceListener;
    }

    public void setOnPopupDismissListener(@Nullable OnPopupDismissListener onPopupDismissListener) {
        this.onPopupDismissListener = onPopupDismissListener;
    }

    public boolean isBackgroundTransparent() {
        return backgroundTransparent;
    }

    public void setBackgroundTransparent(boolean backgroundTransparent) {
        this.backgroundTransparent = backgroundTransparent;
    }

    /**
     * Sets up a popup made elsewhere and hands it back.
     */
    public static class Builder {
        private final BaseBottomPopup popup;

        public Builder(@NonNull BaseBottomPopup popup) {
            this.popup = popup;
        }

        public Builder setOnPopupDismissListener(@Nullable OnPopupDismissListener onPopupDismissListener) {
            popup.setOnPopupDismissListener(onPopupDismissListener);
            return this;
        }

        public Builder setBackgroundTransparent(boolean backgroundTransparent) {
            popup.setBackgroundTransparent(backgroundTransparent);
            return this;
        }

        public BaseBottomPopup create() {
            return popup;
        }
    }
}
