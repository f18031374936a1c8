/*
 * A tab strip that shows string tabs as equal-width items in a horizontal RecyclerView and paints
 * a short rounded indicator bar along its bottom edge. Selection goes through changeTab, which
 * updates the adapter's TabEntry flags and calls the select listener. When no ViewPager is
 * attached, changeTab also moves the indicator itself. After withViewPager, the pager drives the
 * indicator through onPageScrolled and the selection through onPageSelected, and tab clicks set
 * the pager's page after a short delay. setStringTabs must run before any selection, because
 * changeTab indexes the adapter's data list.
 */
package com.welbelix.baselib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.welbelix.baselib.R
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import org.jetbrains.anko.textColor

class TabLayout: LinearLayout, ViewPager.OnPageChangeListener {

    companion object {
        const val TAG = "TabLayout_"
    }

    private lateinit var recyclerView: RecyclerView
    private val paint = Paint()
    var startX = 0f
    /**
     * Indicator length in pixels, converted from 15dp.
     */
    private var indicatorWidth = DisplayManager.dip2px(15f)
    /**
     * Used as the divisor for each tab's slot width; it starts at 1 and is replaced by the tab
     * count in setStringTabs.
     */
    private var tabCount = 1
    var selectPosition = 0

    private var viewPager: ViewPager? = null

    var onTabSelectListener: OnTabSelectListener? = null
    var onTaClickListener: OnTabClickListener? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        orientation = VERTICAL

        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = TabAdapter(context, ArrayList())
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayManager.dip2px(30f))
        addView(recyclerView, params)

        paint.style = Paint.Style.FILL
        paint.color = resources.getColor(R.color.mainColor)
        paint.isAntiAlias = true
        paint.strokeWidth = DisplayManager.dip2px(3f).toFloat()

        // A LinearLayout skips onDraw by default, so this is required for the indicator to be
        // painted.
        setWillNotDraw(false)
    }

    fun withViewPager(viewPager: ViewPager, fragments: ArrayList<Fragment>, tabs: ArrayList<String>, selectPosition: Int = 0) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(this)

        // The context must be a FragmentActivity, or this cast throws a ClassCastException.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        viewPager.adapter = object : FragmentPagerAdapter(fragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }
        }

        setStringTabs(tabs, selectPosition)
    }

    fun setStringTabs(tabs: ArrayList<String>, selectPosition: Int = 0) {
        if (tabs.isEmpty()) {
            throw IllegalArgumentException("tabs is empty")
        }

        // An out-of-range position falls back to the first tab: for example, 5 with three tabs
        // selects index 0.
        val selectPos =
            if (selectPosition < 0 || selectPosition >= tabs.size) 0
            else selectPosition

        val tabList = ArrayList<TabEntry>()
        for ((i, tab) in tabs.withIndex()) {
            tabList.add(TabEntry(tab, i == selectPos))
        }
        (recyclerView.adapter as TabAdapter).setData(tabList)

        tabCount = tabs.size
        this.selectPosition = selectPos

        // When this changes the page, the pager's onPageSelected callback runs changeTab for the
        // new position.
        viewPager?.currentItem = selectPos
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (viewPager != null) {
            viewPager?.removeOnPageChangeListener(this)
        }
    }

    /*----------------------  ViewPager.OnPageChangeListener  ----------------------*/

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The indicator is centred in the slot of a fractional tab index. For example, with width
        // 300, no padding, three tabs and an indicator 45px wide, each slot is 100. Then position
        // 1 with offset 0.5 gives (100−45)/2 + 1.5·100 = 177.5.
        startX = ((width - paddingLeft - paddingRight) * 1.0f / tabCount - indicatorWidth) / 2 +
                paddingLeft +
                (position + positionOffset) * ((width - paddingLeft - paddingRight) * 1.0f / tabCount)
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        changeTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    internal fun changeTab(position: Int) {
        // tab to recyclerView
        selectPosition = position
        val tabData = (recyclerView.adapter as TabAdapter).mData
        val tab = tabData[position]
        // Reselecting the current tab skips the rebind and the listener, but the indicator is
        // still repositioned below when there is no pager.
        if (!tab.isSelect) {
            tabData.forEach {
                it.isSelect = false
            }
            tab.isSelect = true
            recyclerView.adapter?.notifyDataSetChanged()
            // tab select listener
            onTabSelectListener?.onTabSelect(tab.tab, position)
        }
        // draw
        if (viewPager == null) {
            // Without a pager there is no scroll animation, so the indicator jumps straight to the
            // slot of the chosen tab.
            startX = ((width - paddingLeft - paddingRight) * 1.0f / tabCount - indicatorWidth) / 2 +
                paddingLeft +
                (position + 0) * ((width - paddingLeft - paddingRight) * 1.0f / tabCount)
            invalidate()
        }
    }

    fun selectTab(position: Int) {
        changeTab(position)
        // The pager page is set 100 ms later. Its onPageSelected then calls changeTab again, which
        // finds the tab already selected and fires no second select callback.
        viewPager?.postDelayed({
            viewPager?.currentItem = position
        }, 100)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A startX of 0 is treated as not yet positioned, so the first draw places the indicator
        // under selectPosition.
        if (startX == 0f) {
            startX = ((width - paddingLeft - paddingRight) * 1.0f / tabCount - indicatorWidth) / 2 +
                    paddingLeft +
                    (selectPosition + 0) * ((width - paddingLeft - paddingRight) * 1.0f / tabCount)
        }
        // The bar is strokeWidth (3dp) tall, sits flush with the bottom edge, and has 5px corner
        // radii.
        canvas?.drawRoundRect(RectF(startX, height - paint.strokeWidth, startX + indicatorWidth, height.toFloat()), 5f, 5f, paint)
    }

    interface OnTabSelectListener {
        fun onTabSelect(tab: String, position: Int)
    }

    interface OnTabClickListener {
        fun onTabClick(tab: String, position: Int)
    }

    internal data class TabEntry(val tab: String, var isSelect: Boolean)

    internal inner class TabAdapter(context: Context, tabList: ArrayList<TabEntry>, layoutId: Int = R.layout.item_tab): CommonAdapter<TabEntry>(context, tabList, layoutId) {

        override fun bindData(holder: ViewHolder, data: TabEntry, position: Int) {
            val textView = holder.getView<TextView>(R.id.tvTab)
            textView.text = data.tab
            textView.textColor = mContext.resources.getColor(if (data.isSelect) R.color.secondaryTextColor2 else R.color.secondaryTextColor3)

            // Logs the item's measured width once layout has run.
            holder.itemView.post {
                LogTools.debug(TAG, "${holder.itemView.width} $position")
            }

            // A click listener, when set, replaces the default switching; that listener then has
            // to call selectTab to move the selection.
            holder.setOnItemClickListener {
                if (onTaClickListener == null) {
                    changeTab(position)
                    viewPager?.postDelayed({
                        viewPager?.currentItem = position
                    }, 100)
                } else {
                    onTaClickListener?.onTabClick(data.tab, position)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewHolder = super.onCreateViewHolder(parent, viewType)
            viewHolder.itemView.layoutParams.let {
                // Each item gets the inner width divided by the tab count, read when the holder is
                // created.
                it.width = ((width - paddingLeft - paddingRight) * 1.0f / mData.size).toInt()
                viewHolder.itemView.layoutParams = it
            }
            return viewHolder
        }
    }
}
