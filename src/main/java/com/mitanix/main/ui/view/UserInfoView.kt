/*
 * Renders a value, unit, type label and separator line, all filled from XML attributes. The
 * constructor inflates item_userinfo into this layout, then reads the UserInfoView styleable into
 * those text views. Inflating must come first, because onCreateView writes into itemView.
 * setTopLeft later replaces the value text set from top_left.
 */
package com.mitanix.main.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitanix.main.R

class UserInfoView : RelativeLayout {

    /**
     * Property initializers run after the super call and before the constructor body, so this
     * holds the context passed in.
     */
    private val mContext: Context? = getContext()
    private var itemView: View? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
        onCreateView(attrs, defStyleAttr)
    }

    private fun onCreateView(attrs: AttributeSet?, defStyleAttr: Int) {
        val array: TypedArray = mContext!!.obtainStyledAttributes(
            attrs,
            R.styleable.UserInfoView,
            defStyleAttr,
            0
        )
        // getString returns null for an unset attribute, and assigning null text shows an empty
        // view.
        val topLeftStr = array.getString(R.styleable.UserInfoView_top_left)
        val topRightStr = array.getString(R.styleable.UserInfoView_top_right)
        val bottomStr = array.getString(R.styleable.UserInfoView_bottom)
        // Both flags default to false, so the line and the unit are visible unless the XML hides
        // them.
        val lineGone = array.getBoolean(R.styleable.UserInfoView_line_gone, false)
        val unitGone = array.getBoolean(R.styleable.UserInfoView_unit_gone, false)
        itemView?.findViewById<TextView>(R.id.info_num_tv)?.text = topLeftStr
        itemView?.findViewById<TextView>(R.id.info_unit_tv)?.text = topRightStr
        itemView?.findViewById<TextView>(R.id.info_type_tv)?.text = bottomStr
        itemView?.findViewById<TextView>(R.id.info_line_tv)?.visibility =
            if (!lineGone) View.VISIBLE else View.GONE
        itemView?.findViewById<TextView>(R.id.info_unit_tv)?.visibility =
            if (!unitGone) View.VISIBLE else View.GONE
        // Recycled only after every attribute has been read, because a recycled TypedArray must
        // not be used again.
        array.recycle()
    }

    /**
     * Init view.
     */
    private fun initView() {
        // With this as the root, the layout is attached and this view itself is returned, so
        // itemView lookups search its children.
        itemView = View.inflate(mContext, R.layout.item_userinfo, this)
    }

    /**
     * 设置左上角
     *
     */
    fun setTopLeft(string: String) {
        itemView?.findViewById<TextView>(R.id.info_num_tv)?.text = string
    }
}
