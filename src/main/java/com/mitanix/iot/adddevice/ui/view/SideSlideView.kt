/*
 * Keeps a panel as the second child of a horizontal, end-aligned row and hides it with a negative
 * right margin equal to its width. Horizontal drags change that margin. On first layout an
 * existing second child is used as the panel; otherwise one is inflated and appended with the
 * first child's height. During a drag the margin moves by half the drag distance, and on release
 * it snaps to fully shown or fully hidden.
 */
package com.mitanix.iot.adddevice.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.mitanix.iot.R
import com.welbelix.baselib.utils.LogTools
import kotlin.math.abs
import kotlin.math.min

class SideSlideView : LinearLayout {

    companion object {
        const val TAG = "SideSlideView"
    }

    private lateinit var inflater: LayoutInflater

    private var rightView: View? = null

    private var downX = 0
    private var downY = 0

    var dx = 0f
    var dy = 0f

    /**
     * Hidden margin, the negative of the inflated panel's measured width; it stays 0 if the panel
     * was already a child.
     */
    private var minRightMargin = 0

    /**
     * Upper cap on the margin during drags; it is never changed from 0, so the panel cannot be
     * pulled past fully shown.
     */
    private var maxRightMargin = 0

    /**
     * Settled margin, set only on setup, show and hide and never during MOVE: 0 when shown,
     * minRightMargin when hidden.
     */
    private var currentMargin = 0

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        orientation = LinearLayout.HORIZONTAL
        inflater = LayoutInflater.from(context)
        gravity = Gravity.END
    }

    private fun setRightSideView() {
        if (rightView != null) {
            return
        }
        rightView = inflater.inflate(R.layout.layout_right_side, null, false)

        // Measuring with 0, 0 gives an unspecified spec on both axes, so measuredWidth is the
        // panel's own wanted width.
        rightView?.measure(0, 0)
        val rightWidth = rightView?.measuredWidth!!
        // The right view starts hidden, shifted out by its own width
        currentMargin = -rightWidth
        minRightMargin = currentMargin
        val layoutParams = LinearLayout.LayoutParams(rightView?.measuredWidth!!, getChildAt(0).height)
        layoutParams.rightMargin = minRightMargin
        addView(rightView, layoutParams)

        LogTools.debug(TAG, "minRightMargin:$minRightMargin")
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // If a second child already exists, it becomes the panel and setRightSideView returns
        // early. The addView there triggers another layout, where the added view is found here, so
        // no second panel is inflated.
        rightView = getChildAt(1)
        setRightSideView()

        LogTools.debug(TAG, "parent :$parent")
    }

    // Horizontal drags slide the right view in or out by changing its right margin
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            // Returning true for DOWN, as at the end of the method, keeps MOVE and UP events
            // coming to this view.
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()

            }
            MotionEvent.ACTION_MOVE -> {
                dx = event.x - downX
                dy = event.y - downY
                if (abs(dx) - abs(dy) > 0
                ) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dx < 0) {
                    if (null != rightView) {
                        if (currentMargin == 0) {
                            return true
                        }
                        val layoutParams = rightView?.layoutParams as LinearLayout.LayoutParams
                        // Half the drag is added to the hidden margin, capped at 0. For width 200,
                        // minRightMargin is -200, so dx -100 gives -150, and dx -500 gives 50,
                        // which is capped to 0.
                        layoutParams.rightMargin = min((minRightMargin - dx / 2f).toInt(), maxRightMargin)
                        LogTools.debug(TAG, "dx<0" + min((minRightMargin - dx / 2f).toInt(), maxRightMargin))
                        rightView?.layoutParams = layoutParams
                    }

                } else {
                    if (null != rightView) {
                        if (currentMargin == minRightMargin) {
                            return true
                        }
                        val layoutParams = rightView?.layoutParams as LinearLayout.LayoutParams
                        // Starts from the shown margin 0 and moves by half the drag, so dx 100
                        // gives -50.
                        layoutParams.rightMargin = min((0 - dx / 2f).toInt(), maxRightMargin)
                        LogTools.debug(TAG, "dx>0" + min((0 - dx / 2f).toInt(), maxRightMargin))
                        rightView?.layoutParams = layoutParams
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dx < 0) {
                    if (currentMargin == 0) {
                        return true
                    }
                    // The threshold is two thirds of the panel width in integer math. Width 200
                    // gives 133, so a leftward release past 133 px opens the panel and a shorter
                    // one snaps it back.
                    if (abs(dx) > abs(minRightMargin) * 2 / 3) {
                        showRightView()
                    } else {
                        hideRightView()
                    }
                } else {
                    if (currentMargin == minRightMargin) {
                        return true
                    }
                    if (abs(dx) > abs(minRightMargin) * 2 / 3) {
                        hideRightView()
                    } else {
                        showRightView()
                    }
                }
            }
        }
        return true
    }

    fun hideRightView() {
        if (null != rightView) {
            val layoutParams = rightView?.layoutParams as LinearLayout.LayoutParams
            layoutParams.rightMargin = minRightMargin
            currentMargin = minRightMargin
            rightView?.layoutParams = layoutParams
        }
    }

    private fun showRightView() {
        if (null != rightView) {
            val layoutParams = rightView?.layoutParams as LinearLayout.LayoutParams
            layoutParams.rightMargin = 0
            currentMargin = 0
            rightView?.layoutParams = layoutParams
        }
    }


}
