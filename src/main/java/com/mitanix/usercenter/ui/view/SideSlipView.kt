/*
 * Lays out the item_sideslip row, sets its text from the SideSlipView tv attribute and lets a
 * horizontal drag slide the hide_iv image, which snaps to shifted-by-80dp or back on release. The
 * first ACTION_DOWN records hide_iv's bounds, and every later layout call shifts those saved
 * bounds by the current offsets. dispatchTouchEvent stops the parent from intercepting once a move
 * is more horizontal than vertical, so the swipe reaches onTouchEvent.
 */
package com.mitanix.usercenter.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitanix.usercenter.R
import kotlin.math.abs

class SideSlipView(context: Context, attributeSet: AttributeSet?, defStylAttr: Int) : RelativeLayout(context, attributeSet, defStylAttr){

    constructor(context: Context):this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?):this(context, attributeSet, 0)

    var mContext: Context? = null
    var view: View?= null
    var hideTv: ImageView? = null
    var oldx: Int = 0
    /**
     * Leftward shift of hide_iv in pixels, grown or shrunk in steps of 30 per move event and set
     * to 0 or delTotal on release.
     */
    var offset: Int = 0
    /**
     * Rightward shift added after the left slide stops; any nonzero value resets the image on
     * release.
     */
    var fuOffset: Int = 0
    var ivRight: Int= 0
    /**
     * Bounds of hide_iv captured on the first ACTION_DOWN and used as the base for every layout
     * call.
     */
    var hideTvLeft: Int= 0
    var hideTvTop: Int= 0
    var hideTvRight: Int= 0
    var hideTvBottom: Int= 0

    init {
        mContext = context
        view = View.inflate(context, R.layout.item_sideslip, this)
        hideTv = findViewById(R.id.hide_iv)
        onCreateView(attributeSet, defStylAttr)
    }

    private fun onCreateView(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SideSlipView, defStyleAttr, 0)
        val tv = ta.getString(R.styleable.SideSlipView_tv)
        //使用 java语言findViewByID() 方式
        view?.findViewById<TextView>(R.id.tv_item_device_share)?.text = tv
        // The TypedArray from obtainStyledAttributes must be recycled once the text is read.
        ta.recycle()
    }

    @SuppressLint("ClickableViewAccessibility", "UseSparseArrays")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        val delTotal = dp2px(mContext!!, 80f)

        when(event?.action){
            MotionEvent.ACTION_DOWN ->{
                oldx = event.rawX.toInt()
                val ivOne = findViewById<ImageView>(R.id.iv_item_device_share)
                val ivSecond = findViewById<ImageView>(R.id.hide_iv)
                // Zero is treated as not yet captured, so the bounds are taken once, after the
                // children have been laid out.
                if (ivRight == 0){
                    ivRight = ivOne.right
                    hideTvLeft = ivSecond.left
                    hideTvTop = ivSecond.top
                    hideTvRight = ivSecond.right + dp2px(mContext!!, 80f)
                    hideTvBottom = ivSecond.bottom
                }
            }

            MotionEvent.ACTION_MOVE ->{

                // Each move event shifts by 30 px whatever the finger distance; with delTotal 160,
                // six left moves reach 180 and this branch stops.
                if(abs(offset) < delTotal && abs(fuOffset) == 0){  //向左滑
                    if (oldx > event.rawX){
                        offset += 30
                    }else{
                        if (abs(offset) == 0)
                        else
                            offset -= 30
                    }
                    hideTv?.layout(hideTvLeft - offset, hideTvTop, hideTvRight - offset, hideTvBottom)
                    oldx = event.rawX.toInt()
                }else if (oldx < event.rawX){    //向右滑
                    fuOffset += 30
                    hideTv?.layout(hideTvLeft - offset + fuOffset ,hideTvTop, hideTvRight - offset + fuOffset, hideTvBottom)
                    oldx = event.rawX.toInt()
                }

            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                // With delTotal 160, an offset of 90 snaps to 160, while 60 snaps back to 0.
                if (abs(offset) > delTotal/2){
                    hideTv?.layout(hideTvLeft - delTotal, hideTvTop, hideTvRight - delTotal, hideTvBottom)
                    offset = delTotal
                }else{
                    hideTv?.layout(hideTvLeft, hideTvTop, hideTvRight, hideTvBottom)
                    offset = 0
                }

                // A rightward shift overrides the snap above and puts the image back at its saved
                // bounds.
                if(abs(fuOffset) > 0){
                    hideTv?.layout(hideTvLeft ,hideTvTop, hideTvRight, hideTvBottom)
                    offset = 0
                    fuOffset = 0
                }

                oldx = 0
            }
        }
        // Returning true keeps ACTION_MOVE and ACTION_UP coming to this view for the gesture.
        return true
    }

    private fun dp2px(context: Context, dpValue: Float): Int {
        // Density is pixels per dp, so 80 dp at density 2.75 gives 220 px.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale).toInt()
    }

    private var mLastX = 0
    private var mLastY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()

        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Each new gesture lets the parent intercept again until a horizontal move is seen.
            parent.requestDisallowInterceptTouchEvent(false)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val deltaX = x - mLastX
            val deltaY = y - mLastY
            if (abs(deltaX) > abs(deltaY)) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        // Saved on every event so the next ACTION_MOVE compares against the previous point.
        mLastX = x
        mLastY = y
        return super.dispatchTouchEvent(ev)
    }


}
