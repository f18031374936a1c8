/*
 * Inflates a fixed row layout into this RelativeLayout and configures it once from XML attributes:
 * two texts, three optional images, an optional highlight colour for the right text, and a left
 * text margin that depends on whether the left logo is shown. The two shorter constructors
 * delegate to the three-argument one, so all setup runs once, at construction. Later changes go
 * through rightTv() and headIv(), which look up the children again on each call.
 */
package com.welbelix.baselib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welbelix.baselib.R
import org.jetbrains.anko.textColor

class AccountView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * inflate() with a non-null root attaches the layout to this view and returns that root, so
     * this field holds the AccountView itself rather than the inner row.
     */
    var itemView: View? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        this.itemView = LayoutInflater.from(context).inflate(R.layout.item_account_view, this)
        // context is nullable here, so typedArray may be null; each read below then falls back
        // through ?. and ?: to null text or a hidden image.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.AccountView, defStyleAttr, 0)
        findViewById<TextView>(R.id.leftTv).text = typedArray?.getString(R.styleable.AccountView_left_tv)
        findViewById<TextView>(R.id.rightTv).text = typedArray?.getString(R.styleable.AccountView_right_tv)
        findViewById<ImageView>(R.id.ivHead).visibility = if(typedArray?.getBoolean(R.styleable.AccountView_head_iv_show, false) ?: false)
            View.VISIBLE
        else View.GONE

        // The arrow defaults to visible when the attribute is absent, but a null typedArray still
        // hides it through the ?: false.
        findViewById<ImageView>(R.id.ivArrow).visibility = if (typedArray?.getBoolean(R.styleable.AccountView_isright_iv_show, true) ?: false)
            View.VISIBLE
        else
            View.GONE

        findViewById<ImageView>(R.id.iv_logo).visibility = if (typedArray?.getBoolean(R.styleable.AccountView_isleft_iv_show, false) ?: false)
            View.VISIBLE
        else
            View.GONE

        if(typedArray?.getBoolean(R.styleable.AccountView_is_right_tv_color_change, false) == true){
            findViewById<TextView>(R.id.rightTv).textColor = context!!.resources.getColor(R.color.mainColor)
        }

        // This depends on the logo visibility set just above, so it must stay after that step: the
        // left text gets 15dp with no logo and 5dp next to one.
        if(findViewById<ImageView>(R.id.iv_logo).visibility == View.GONE){
            val layoutParams = findViewById<TextView>(R.id.leftTv).layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(dp2px(15F),0,0,0)
            findViewById<TextView>(R.id.leftTv).layoutParams = layoutParams
        }else{
            val layoutParams = findViewById<TextView>(R.id.leftTv).layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(dp2px(5F), 0, 0, 0)
            findViewById<TextView>(R.id.leftTv).layoutParams = layoutParams
        }

        // Adds a rule to the existing params and assigns them back, so the view picks up the
        // change and the right text is pinned to the parent's right edge.
        if(typedArray?.getBoolean(R.styleable.AccountView_only_right_tv, false) == true){
            val layoutParams2 = findViewById<TextView>(R.id.rightTv).layoutParams as RelativeLayout.LayoutParams
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            findViewById<TextView>(R.id.rightTv).layoutParams = layoutParams2
        }

        if (typedArray != null) {
            // Falls back to R.mipmap.next when the attribute is unset, and the head image below
            // uses the same fallback, so a visible ivHead without drawable_right shows that image.
            val drawable = resources.getDrawable(typedArray.getResourceId(R.styleable.AccountView_drawable_left, R.mipmap.next))
            findViewById<ImageView>(R.id.iv_logo).setImageDrawable(drawable)
        }

        if (typedArray != null) {
            val drawable = resources.getDrawable(typedArray.getResourceId(R.styleable.AccountView_drawable_right, R.mipmap.next))
            findViewById<ImageView>(R.id.ivHead).setImageDrawable(drawable)
        }

        // Recycled only after the last attribute read; no reads from typedArray may follow this
        // line.
        typedArray?.recycle()
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel, for example 15dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    fun dp2px(dpVal: Float): Int {
        return (dpVal * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun rightTv(): TextView {
        return findViewById<TextView>(R.id.rightTv)
    }

    fun headIv(): ImageView {
        return findViewById<ImageView>(R.id.ivHead)
    }

}
