/*
 * A reusable row view that inflates its own layout as children and configures a leading image, a
 * main label, a secondary label and a bottom line from XML attributes. The shorter constructors
 * pass null attributes and a zero style to the three-argument one. That constructor inflates first
 * and only then reads the attributes, because attribute handling looks up the inflated children.
 * Accessors hand out the labels so code can change them later.
 */
package com.welbelix.baselib.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welbelix.baselib.R

class PersonItemView : RelativeLayout {

    /**
     * Initialized from getContext() after the superclass constructor, so it is already set when
     * initView runs in the constructor body.
     */
    private val mContext: Context? = getContext()
    private var itemView: View? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        initView()
        onCreateView(attrs, defStyleAttr)
    }

    private fun initView() {

        // Passing this as root attaches the layout to this view and returns this view itself, so
        // lookups through itemView search the inflated children.
        itemView = View.inflate(mContext, R.layout.item_persion_view, this)

    }


    /**
     * 读取自定义属性并应用到子视图
     */
    private fun onCreateView(attrs: AttributeSet?, defStyleAttr: Int) {

        // With null attrs, every read below returns its default: image and sub text hidden, bottom
        // line shown, size 16, no text.
        val array: TypedArray =
            mContext!!.obtainStyledAttributes(attrs, R.styleable.PersonItemView, defStyleAttr, 0)
        val isShow: Boolean = array.getBoolean(R.styleable.PersonItemView_left_iv_show, false)
        val text_center: String? = array.getString(R.styleable.PersonItemView_center_text)
        val isShowRight: Boolean = array.getBoolean(R.styleable.PersonItemView_right_iv_show, false)
        val text_right: String? = array.getString(R.styleable.PersonItemView_sub_text)
        // The flag is inverted: true hides the line, while the default false shows it.
        val isShowLine: Boolean = array.getBoolean(R.styleable.PersonItemView_subline_miss, false)
        // Read as a plain float and handed to textSize, which interprets it in sp, so a value of
        // 18 gives 18sp.
        val main_textSize: Float = array.getFloat(R.styleable.PersonItemView_main_text_size, 16f)
        itemView?.findViewById<ImageView>(R.id.iv_person_item)?.visibility =
            if (isShow) View.VISIBLE else View.GONE
        itemView?.findViewById<TextView>(R.id.tv_person_item_main)?.textSize = main_textSize
        itemView?.findViewById<TextView>(R.id.tv_person_item_main)?.text = text_center
        itemView?.findViewById<TextView>(R.id.tv_person_item_sub)?.text = text_right
        itemView?.findViewById<TextView>(R.id.tv_person_item_sub)?.visibility =
            if (isShowRight) View.VISIBLE else View.GONE
        itemView?.findViewById<TextView>(R.id.tv_person_item_subline)?.visibility =
            if (isShowLine) View.GONE else View.VISIBLE
        // Recycled only after all reads, since the TypedArray must not be used afterwards.
        array.recycle()

    }

    fun getTextMain(): TextView? {
        return itemView?.findViewById<TextView>(R.id.tv_person_item_main);
    }

    fun getTextSub(): TextView? {
        return itemView?.findViewById<TextView>(R.id.tv_person_item_sub);
    }

    fun getTextSubLine(): TextView? {
        return itemView?.findViewById<TextView>(R.id.tv_person_item_subline);
    }

    /**
     * Does not depend on this view's state. It truncates toward zero, so 10 dp at density 2.75
     * gives 27.5, returned as 27.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density
        return (dpValue * scale).toInt()
    }
}
