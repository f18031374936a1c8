/*
 * An empty-state panel that inflates layout_empty_view into itself on construction and keeps its
 * image and text children. The setters update those children and return this, so calls can be
 * chained.
 */
package com.mitanix.usercenter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mitanix.usercenter.R

import org.jetbrains.anko.imageResource

class CommonEmptyView : LinearLayout {
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null

    /**
     * This is the only constructor, so the view is built from XML or with an explicit attribute
     * set, which may be null.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this, true)
        ivEmpty = findViewById<ImageView>(R.id.ivEmpty)
        tvEmpty = findViewById<TextView>(R.id.tvEmpty)
    }

    fun setEmptyImage(resId: Int): CommonEmptyView{
        // If the layout had no ivEmpty child, the field is null and the call does nothing.
        ivEmpty?.imageResource = resId
        return this
    }

    fun setEmptyText(text: String):CommonEmptyView{
        tvEmpty?.text = text
        return this
    }

    companion object{
        const val TAG = "CalendarView"
    }
}
