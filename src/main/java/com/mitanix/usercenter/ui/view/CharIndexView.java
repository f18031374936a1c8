/*
 * Side index bar that draws 27 labels, A to Z and then '#', in equal vertical slots, and turns
 * touches into the label under the finger. onTouchEvent maps the touch y to a slot, stores it in
 * selectedIndex, tells the listener and invalidates, so onDraw highlights that slot. Lifting or
 * cancelling the touch clears the selection and reports null. Drawing and hit testing both use
 * itemHeight, so the slots drawn are the same slots that are touched.
 */
package com.mitanix.usercenter.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of A-Z and '#' (the first characters Country rows are grouped by). Touching
 * or dragging reports the letter under the finger; lifting the finger reports null.
 */
public class CharIndexView extends View {

    /**
     * Slot order runs from top to bottom. Its length sets the slot height, so adding a label
     * shrinks every slot.
     */
    private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

    public interface OnCharIndexChangedListener {
        /** The touched letter changed */
        void onCharIndexChanged(char currentIndex);

        /** The letter being touched, null when the touch ends */
        void onCharIndexSelected(String currentIndex);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCharIndexChangedListener listener;
    /**
     * -1 means no slot is touched, and then no label is highlighted.
     */
    private int selectedIndex = -1;

    public CharIndexView(Context context) {
        this(context, null);
    }

    public CharIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnCharIndexChangedListener(OnCharIndexChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Falls back to 1 before layout, so the touch division never divides by zero. Example: a
        // 540 px inner height gives 20 px per slot.
        return h <= 0 ? 1f : h / (float) CHARS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically in a slot. fm.top is negative and fm.bottom is positive, so
        // this puts the baseline half the glyph box below the middle of the slot.
        float baseline = (itemHeight - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < CHARS.length; i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#026CDF") : Color.GRAY);
            canvas.drawText(String.valueOf(CHARS[i]), x, getPaddingTop() + itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Finds the slot under the finger. Example: y 95 with top padding 5 and 20 px
                // slots gives (95 - 5) / 20 = 4, which is 'E'.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                // Clamped so that drags above or below the bar select the first or last label
                // instead of going out of range.
                index = Math.max(0, Math.min(CHARS.length - 1, index));
                // The listener fires only when the slot changes, not on every move event inside
                // the same slot.
                if (index != selectedIndex) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onCharIndexChanged(CHARS[index]);
                        listener.onCharIndexSelected(String.valueOf(CHARS[index]));
                    }
                    invalidate();
                }
                // Consuming DOWN is what lets the view receive the MOVE and UP events that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (listener != null) {
                    listener.onCharIndexSelected(null);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
