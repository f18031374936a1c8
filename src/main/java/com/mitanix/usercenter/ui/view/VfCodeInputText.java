/*
 * Verification-code field that shows each typed digit in its own box. A transparent EditText lies
 * over the boxes and takes the keyboard input, limited to digits and to CODE_LENGTH characters.
 * After every text change, showCode copies each character into its box, switches the box
 * background between the filled and empty images, and notifies the listener. onSuccess is called
 * each time the text reaches full length, so deleting a digit and typing it again calls it again.
 * Tapping the view gives focus to the EditText.
 */
package com.mitanix.usercenter.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanix.usercenter.R;

/**
 * Code entry box: a row of digit cells over a transparent EditText (et_code) that takes the
 * typing. onInput fires on every change, onSuccess once all cells are filled.
 */
public class VfCodeInputText extends FrameLayout {

    /** ValidateUtils.validateVfcode takes six digits */
    public static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        void onInput();

        void onSuccess(String vfCode);
    }

    /**
     * Public, so callers can work with the text directly; changes made through it still pass
     * through the watcher and update the boxes.
     */
    public final EditText et_code;
    private final TextView[] cells = new TextView[CODE_LENGTH];
    private OnInputListener onInputListener;

    public VfCodeInputText(Context context) {
        this(context, null);
    }

    public VfCodeInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 4 dp converted to pixels for this screen. Each box gets this margin on both sides, so
        // boxes sit 8 dp apart.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundResource(R.mipmap.ic_vfcode_input_empty);
            // Width 0 with weight 1 splits the row's width evenly among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(cell, lp);
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        et_code = new EditText(context);
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts text off at CODE_LENGTH characters, so showCode has no more
        // characters than there are boxes.
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        et_code.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor hide the EditText's own drawing, so only the boxes
        // underneath show the code.
        et_code.setTextColor(Color.TRANSPARENT);
        et_code.setCursorVisible(false);
        // Added after the row, so it lies on top and receives taps on the boxes.
        addView(et_code, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_code.requestFocus();
            }
        });
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Example: the code "12" fills boxes 0 and 1 and clears boxes 2 to 5, so deleting
            // characters also empties their boxes.
            boolean filled = i < code.length();
            cells[i].setText(filled ? String.valueOf(code.charAt(i)) : "");
            cells[i].setBackgroundResource(filled ? R.mipmap.ic_vfcode_input : R.mipmap.ic_vfcode_input_empty);
        }
        if (onInputListener != null) {
            onInputListener.onInput();
            // Checked on every change, so reaching six characters again after an edit calls
            // onSuccess again.
            if (code.length() == CODE_LENGTH) {
                onInputListener.onSuccess(code);
            }
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /** The code typed so far */
    public String getPhoneCode() {
        // Returns the raw text, which may be shorter than CODE_LENGTH.
        return et_code.getText().toString();
    }
}
