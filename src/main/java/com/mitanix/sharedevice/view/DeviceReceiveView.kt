/*
 * Slides the hide button sideways in response to horizontal drags and snaps it open or closed on
 * release. dispatchTouchEvent runs first and asks the parent to stop intercepting once a move is
 * more horizontal than vertical, so a scrolling parent does not take the drag. onTouchEvent then
 * moves the button by calling layout directly, using bounds captured on the first touch. offset
 * tracks the leftward slide, and fuOffset tracks a rightward slide begun after that; both change
 * by 30 pixels per move event. Two public setters load the left and right images into the inflated
 * layout.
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
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.CircleImageView

class DeviceReceiveView :RelativeLayout{
    /**
     * Last touch position seen by dispatchTouchEvent, used to compare horizontal and vertical
     * movement.
     */
    private var mLastX = 0
    private var mLastY = 0
    var mContext : Context? = null
    var view:View? = null
    var hideTv: ImageView? = null
    /**
     * Right edge of the left image; zero means the button bounds below have not been captured yet.
     */
    var ivRight: Int = 0
    var hideTvLeft: Int = 0
    var hideTvTop = 0
    var hideTvRight = 0
    var hideTvBottom = 0
    /**
     * Leftward shift of the button in pixels; it grows in 30-pixel steps until it reaches
     * maxOffset, so it can pass it by less than one step.
     */
    var offset = 0
    /**
     * Rightward shift, grown only after offset has reached maxOffset or once a right slide has
     * already begun.
     */
    var fuOffset = 0
    /**
     * Raw X of the previous down or move event; it is reset to 0 on release.
     */
    var oldx = 0
    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStylAttr: Int) : super(context, attrs, defStylAttr) {
        mContext = context
        // Inflates the layout directly into this RelativeLayout, so findViewById on this view
        // finds its children.
        view = View.inflate(context, R.layout.item_sideslip_receive, this)
        hideTv = findViewById(R.id.hide_iv);
        onCreateView(attrs,defStylAttr)
    }
    private fun onCreateView(attrs: AttributeSet?, defStylAttr: Int) {
        // A missing tv attribute gives null, which leaves the label empty.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SideSlipView, defStylAttr,0)
        val str = array.getString(R.styleable.SideSlipView_tv)
        view?.apply {
            this.findViewById<TextView>(R.id.tv_item_device_share)?.apply {
                this.setText(str)
            }
        }
        array.recycle()
    }
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With 80dp as the limit, a screen density of 3 gives 240 pixels.
        val maxOffset = dp2px(mContext!!,80f)
        when(event?.action){
            MotionEvent.ACTION_DOWN ->{
                oldx = event.rawX.toInt()
                val ivLeft = findViewById<ImageView>(R.id.iv_item_device_share)
                val hideTv = findViewById<ImageView>(R.id.hide_iv)
                // The bounds are captured only on the first touch, so later touches restore the
                // button to its original place rather than a moved one.
                if (ivRight == 0) {
                    ivRight = ivLeft.right
                    hideTvLeft = hideTv.left
                    hideTvTop = hideTv.top
                    // The right bound is widened by the same 80dp as the maximum slide.
                    hideTvRight = hideTv.right + dp2px(mContext!!,80f)
                    hideTvBottom = hideTv.bottom
                }
            }
            MotionEvent.ACTION_MOVE ->{
                if (Math.abs(offset) < maxOffset && Math.abs(fuOffset) == 0) {
                    // Each move to the left of the previous X adds 30 pixels, whatever the real
                    // distance; a move right subtracts 30 only while offset is nonzero.
                    if (oldx > event.rawX) {
                        offset += 30
                    } else if (Math.abs(offset) != 0){
                        offset -= 30
                    }
                    hideTv?.layout(hideTvLeft - offset,hideTvTop,hideTvRight - offset,hideTvBottom)
                    oldx = event.rawX.toInt()
                }else if (oldx < event.rawX){
                    //判断为右滑
                        fuOffset += 30
                    // With maxOffset 240 and offset 240, one right move sets fuOffset to 30 and
                    // places the button 210 pixels left of its start.
                    hideTv?.layout(hideTvLeft - offset + fuOffset,hideTvTop,hideTvRight - offset + fuOffset,hideTvBottom)
                    oldx = event.rawX.toInt()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                // Snap open when dragged past half the width, otherwise close
                if (Math.abs(offset) > maxOffset/2) {
                    // With maxOffset 240, a release at offset 150 passes 120, so the button is set
                    // fully open at 240 pixels left.
                    hideTv?.layout(hideTvLeft - maxOffset,hideTvTop,hideTvRight - maxOffset,hideTvBottom)
                    offset = maxOffset
                }else{
                    hideTv?.layout(hideTvLeft,hideTvTop,hideTvRight,hideTvBottom)
                    offset = 0
                }
                // Any right slide overrides the snap above and returns the button to its captured
                // bounds.
                if (Math.abs(fuOffset) > 0){
                    hideTv?.layout(hideTvLeft,hideTvTop,hideTvRight,hideTvBottom)
                    offset = 0
                    fuOffset = 0
                }
                oldx = 0
            }
        }
        // Always consuming the event keeps the move and up events of the gesture coming to this
        // view.
        return true
    }


    /**
     * Converts dp to pixels by screen density and truncates the fraction.
     */
    private fun dp2px(context: Context,dpValue:Float):Int{
        val scale = context.resources.displayMetrics.density
        return (dpValue*scale).toInt()
    }

    // Keeps the parent from intercepting mostly horizontal drags
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture lets the parent intercept again until a horizontal move is
                // seen.
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = x - mLastX
                val deltaY = y - mLastY
                // The deltas use view-local coordinates from the previous event, so each move is
                // judged against the one before it.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            else -> {
            }
        }
        // Positions are stored after every event so the next move compares against the latest
        // point.
        mLastX = x
        mLastY = y
        return super.dispatchTouchEvent(event)
    }

    /**
     * Loads the url into the left circular image, with res as the fallback image.
     */
    public fun setIvLeft(url:String,res:Int){
        val ivLeft = findViewById<CircleImageView>(R.id.iv_item_device_share)
        ivLeft.ext_loadImage(url,res)
    }
    public fun setIvRight(url:String){
        val ivRight = findViewById<ImageView>(R.id.iv_right)
        ivRight.ext_loadImage(url)
    }
}
