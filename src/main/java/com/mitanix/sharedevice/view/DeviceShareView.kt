/*
 * Lays out a row from item_sideslip_share whose hidden image the user drags sideways to reveal.
 * The constructor inflates the row and copies the tv attribute into its text. onTouchEvent then
 * follows the finger by rawX and moves hide_iv by calling layout directly, using bounds saved on
 * the first press. dispatchTouchEvent sees every event first and decides whether the parent may
 * still take the gesture.
 */
package com.mitanix.sharedevice.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mitanix.sharedevice.R

import kotlin.math.abs

class DeviceShareView : RelativeLayout {
    var view: View? = null
    var hideTv: ImageView? = null
    var mContext: Context? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
        view = inflate(context, R.layout.item_sideslip_share, this)

        hideTv = findViewById(R.id.hide_iv)

        onCreateView(attrs, defStyleAttr)
    }

    private fun onCreateView(attrs: AttributeSet?, defStyleAttr: Int) {
        // obtainStyledAttributes must be paired with the recycle call below; when the tv attribute
        // is absent, getString yields null and the text view stays empty.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SideSlipView, defStyleAttr, 0)
        val tv = ta.getString(R.styleable.SideSlipView_tv)
         view?.findViewById<TextView>(R.id.tv_item_device_share)?.text =tv
        ta.recycle()
    }

    private var mLastX = 0
    private var mLastY = 0
    /**
     * offset is how far left of its saved bounds the image sits and never drops below zero.
     * fuOffset counts rightward drag after offset reached the full width, and it blocks leftward
     * steps until release.
     */
    var offset = 0
    var fuOffset = 0
    var oldx = 0
    var ivRight = 0
    var hideTvLeft = 0
    var hideTvTop = 0
    var hideTvRight = 0
    var hideTvBottom = 0

    // Slides the hidden image in 30px steps while dragging and snaps it open or closed on release
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every constructor ends in the three-argument one, so mContext is set by now.
        // For example, at density 2 this is 160px, the full slide distance.
        val width = dp2px(mContext!!, 80f)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                oldx = event.rawX.toInt()

                val mIvFrame = findViewById<ImageView>(R.id.iv_item_device_share)
                val hideTvFrame = findViewById<ImageView>(R.id.hide_iv)

                // ivRight doubles as the captured flag, so hide_iv's resting bounds are read once
                // and every later drag measures from them. The stored right edge sits 80dp past
                // the measured one, so each layout call gives the image that extra width.
                if (ivRight == 0) {
                    ivRight = mIvFrame.right
                    hideTvLeft = hideTvFrame.left
                    hideTvTop = hideTvFrame.top
                    hideTvRight = hideTvFrame.right + dp2px(mContext!!, 80f)
                    hideTvBottom = hideTvFrame.bottom
                }

            }
            MotionEvent.ACTION_MOVE ->
                if (abs(offset) < width && abs(fuOffset) == 0) {
                    if (oldx > event.rawX) {
                        offset += 30
                    } else if (abs(offset) != 0) {
                        offset -= 30
                    }

                    hideTv?.layout(hideTvLeft - offset, hideTvTop, hideTvRight - offset, hideTvBottom)

                    oldx = event.rawX.toInt()

                } else if (oldx < event.rawX) {
                    fuOffset += 30
                    hideTv?.layout(hideTvLeft - offset + fuOffset, hideTvTop, hideTvRight - offset + fuOffset, hideTvBottom)
                    oldx = event.rawX.toInt()
                }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // With width 160, offset 90 snaps fully open to 160 and offset 60 snaps shut to 0;
                // any rightward drag after opening overrides this and closes it.
                if (abs(offset) > width / 2) {
                    hideTv?.layout(hideTvLeft - width, hideTvTop, hideTvRight - width, hideTvBottom)
                    offset = width
                } else {
                    hideTv?.layout(hideTvLeft, hideTvTop, hideTvRight, hideTvBottom)
                    offset = 0
                }

                if (abs(fuOffset) > 0) {
                    hideTv?.layout(hideTvLeft, hideTvTop, hideTvRight, hideTvBottom)
                    offset = 0
                    fuOffset = 0
                }

                oldx = 0
            }
        }
        // Consuming every event, the press included, keeps later MOVE and UP events coming to this
        // view.
        return true
    }

    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale).toInt()
    }

    // Keeps the parent from intercepting mostly horizontal drags
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()
        when (event.action) {
            // Each new press lets the parent intercept again, clearing the previous gesture's
            // request.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_MOVE -> {
                val deltaX: Int = x - mLastX
                val deltaY: Int = y - mLastY
                if (abs(deltaX) > abs(deltaY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        mLastX = x
        mLastY = y
        return super.dispatchTouchEvent(event)
    }


}
