/*
 * A TextView that acts as a verification-code request button with a 120-second countdown, swapping
 * text colours and backgrounds between enabled and disabled looks. start() runs a CountDownTimer
 * whose ticks show the remaining seconds and keep the view disabled, while finishing or cancel()
 * restores the enabled look. Bound EditTexts share one watcher that disables the button while any
 * of them is empty. The isFinish flag is the shared state: enableUI() does nothing while a
 * countdown runs, so typing cannot re-enable the button mid-countdown. getCount picks between the
 * first-request label and the resend label.
 */
package com.mitanix.usercenter.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanix.usercenter.R;
import com.welbelix.baselib.view.BindEditViewHelper;

import java.util.ArrayList;

public class CountDownButton extends TextView {

    /**
     * True whenever no countdown is running, and enableUI() checks it before doing anything.
     */
    private boolean isFinish = true;
    OnFinishListener onFinishListener;
    OnTickListener onTickListener;

    private int disableTextColor;
    private int enableTextColor;
    private int disableBackground;
    private int enableBackground;
    private CountDownTimer timer;
    /**
     * Counts start() calls, and any value above zero switches the enabled label to the resend
     * text.
     */
    private int getCount = 0;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Disabled while any bound field is still empty
            boolean hasEmptyField = false;
            // A single empty field is enough to disable the button, so the scan stops at the first
            // one found.
            for (EditText editText : bindEditViewHelper.getEditViews()) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    hasEmptyField = true;
                    break;
                }
            }

            if (hasEmptyField) {
                disableUI();
            } else {
                enableUI();
            }
        }
    };

    private BindEditViewHelper bindEditViewHelper = new BindEditViewHelper();

    public CountDownButton(Context context) {
        super(context);
        init(null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    public void cancel() {
        isFinish = true;
        // CountDownTimer.cancel() does not invoke onFinish, so the enabled look is restored here
        // by hand, after isFinish is set so that enableUI() is not skipped.
        timer.cancel();
        enableUI();
    }

    public void start() {
        // Incremented before the timer starts, so the label shown when this countdown ends is
        // already the resend text.
        getCount++;
        isFinish = false;
        timer.start();
    }

    private void init(AttributeSet attrs) {
        // Runs 120000 ms with a tick every 1000 ms.
        timer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isFinish = false;
                // Integer division truncates, so 59500 ms left shows as 59 seconds.
                int second = (int) (millisUntilFinished / 1000);
                setText(String.format(getContext().getString(R.string.later_resend), second));
                disableUI();
                if (onTickListener != null) {
                    onTickListener.onTick(millisUntilFinished, CountDownButton.this);
                }
            }

            @Override
            public void onFinish() {
                // Set before enableUI(), which would otherwise return early.
                isFinish = true;
                enableUI();
                // Disabled again while a bound field is empty.
                textWatcher.afterTextChanged(null);
                if (onFinishListener != null) {
                    onFinishListener.onFinish(CountDownButton.this);
                }
            }
        };
        // Without attributes the four colour and background fields stay 0, so enableUI() and
        // disableUI() apply only the default text colours, and no initial look is applied here.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        disableTextColor = typedArray.getColor(R.styleable.CountDownButton_disableTextColor, 0);
        enableTextColor = typedArray.getColor(R.styleable.CountDownButton_enableTextColor, 0);
        disableBackground = typedArray.getResourceId(R.styleable.CountDownButton_disableBackground, 0);
        enableBackground = typedArray.getResourceId(R.styleable.CountDownButton_enableBackground, 0);
        typedArray.recycle();
        // Matches the first look to the enabled state the view was inflated with.
        if (isEnabled()) {
            enableUI();
        } else {
            disableUI();
        }
    }

    public void enableUI() {
        if (!isFinish) {
            return;
        }
        if (getCount > 0) {
            setText(R.string.resend);
        } else {
            setText(R.string.get_vfcode);
        }

        this.setEnabled(true);
        // The theme colour is applied first and is replaced only when an attribute supplied a
        // nonzero colour, so 0 means "not set".
        this.setTextColor(getResources().getColor(R.color.mainTextColor));
        if (enableBackground != 0) {
            this.setBackgroundResource(enableBackground);
        }
        if (enableTextColor != 0) {
            this.setTextColor(enableTextColor);
        }
    }

    public void disableUI() {
        // Has no isFinish guard, so it can always disable the button, including during a
        // countdown.
        this.setEnabled(false);
        this.setTextColor(getResources().getColor(R.color.secondaryTextColor));
        if (disableBackground != 0) {
            this.setBackgroundResource(disableBackground);
        }
        if (disableTextColor != 0) {
            this.setTextColor(disableTextColor);
        }
    }

    public void bindEditViews(ArrayList<EditText> editTexts) {
        // The same watcher instance is passed to unbindEditViews(), which is how it is removed
        // again.
        bindEditViewHelper.bindEditViews(editTexts, textWatcher);
    }

    public void unbindEditViews() {
        bindEditViewHelper.unbindEditViews(textWatcher);
    }

    public interface OnFinishListener {
        void onFinish(CountDownButton self);
    }

    public interface OnTickListener {
        void onTick(long millisUntilFinished, CountDownButton self);
    }
}
