/*
 * A FrameLayout that lets the user pinch-zoom and drag its first child between 1x and 3x, using
 * scale and gesture detectors fed from onTouchEvent. Each scale change is clamped, applied to the
 * child's scaleX/scaleY, and then the translation bounds are recomputed so that the child, scaled
 * about its default centre pivot, keeps covering the container. Scrolls move the translation
 * within those bounds. A double tap cycles the zoom through 1, 1.75 and 3, then back to 1. The
 * bounds depend on the width and height recorded in onSizeChanged.
 */
package com.mitanix.usercenter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ScalableViewContainer extends FrameLayout {
    private final float MIN_SCALE = 1.0f;
    private final float MID_SCALE = 1.75f;
    private final float MAX_SCALE = 3.0f;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private int width;
    private int height;

    private float translateX;
    private float translateY;
    private float curScale = MIN_SCALE;

    private float minTransX;
    private float maxTransX;
    private float minTransY;
    private float maxTransY;

    public ScalableViewContainer(Context context) {
        this(context, null);
    }

    public ScalableViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new CustomOnGestureListener());
        scaleDetector = new ScaleGestureDetector(context, new CustomOnScaleGestureListener());
    }

    public void resetScale() {
        // 0 is clamped up to MIN_SCALE, which collapses the translation bounds to zero and
        // recentres the child.
        setScale(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims every touch, so the container keeps receiving the rest of each
        // gesture.
        return true;
    }

    private void setScale(float scale) {
        float oldScale = curScale;
        if (scale < MIN_SCALE) {
            curScale = MIN_SCALE;
        } else if (scale > MAX_SCALE) {
            curScale = MAX_SCALE;
        } else {
            curScale = scale;
        }
        // The child and the bounds are touched only when the clamped scale actually changed.
        if (oldScale != curScale) {
            getChild().setScaleX(curScale);
            getChild().setScaleY(curScale);
            updateTrans();
        }
    }

    private void setTrans(float translateX, float translateY) {
        if (translateX < minTransX) {
            this.translateX = minTransX;
        } else if (translateX > maxTransX) {
            this.translateX = maxTransX;
        } else {
            this.translateX = translateX;
        }

        if (translateY < minTransY) {
            this.translateY = minTransY;
        } else if (translateY > maxTransY) {
            this.translateY = maxTransY;
        } else {
            this.translateY = translateY;
        }

        getChild().setTranslationX(this.translateX);
        getChild().setTranslationY(this.translateY);
    }

    // Translation limits keep the scaled child covering the container
    private void updateTrans() {
        // At scale s the child overhangs each side by width*(s-1)/2. For example, a width of 1000
        // at scale 2 gives limits of -500 to 500.
        this.minTransX = -width * (curScale - 1) / 2;
        this.maxTransX = width * (curScale - 1) / 2;
        this.minTransY = -height * (curScale - 1) / 2;
        this.maxTransY = height * (curScale - 1) / 2;
        // Re-clamps the current offset, so zooming out pulls a panned child back inside the new,
        // smaller limits.
        setTrans(translateX, translateY);
    }

    private View getChild() {
        // Only the first child is scaled and moved.
        return getChildAt(0);
    }

    private class CustomOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplying makes successive pinch factors compound, for example 1.5 × 1.2 = 1.8.
            float scale = curScale * detector.getScaleFactor();
            setScale(scale);
            return true;
        }

    }

    private class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The scroll distance is the previous position minus the current one, so subtracting
            // it makes the child follow the finger.
            translateX -= distanceX;
            translateY -= distanceY;
            setTrans(translateX, translateY);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float targetScale = MAX_SCALE;
            // Steps to the next zoom level up, and wraps to MIN_SCALE from MAX_SCALE. For example,
            // 2.0 goes to 3.0 and 3.0 goes to 1.0.
            if (curScale >= MIN_SCALE && curScale < MID_SCALE) {
                targetScale = MID_SCALE;
            } else if (curScale >= MID_SCALE && curScale < MAX_SCALE) {
                targetScale = MAX_SCALE;
            } else {
                targetScale = MIN_SCALE;
            }
            setScale(targetScale);
            return true;
        }

    }
}
