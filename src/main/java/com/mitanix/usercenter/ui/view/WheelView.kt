/*
 * A vertical wheel picker: a RecyclerView three 50dp rows tall shows a list of strings repeated
 * endlessly, with two lines drawn around the middle row. setData fills the entries and scrolls so
 * that the chosen item sits in the middle row. The adapter reports Int.MAX_VALUE items and maps
 * each position to an entry by modulo. When scrolling stops, the listener marks the entry in the
 * middle row as selected and rebinds, so the adapter can colour it. The scroll listener is
 * registered only while the view is attached to a window.
 */
package com.mitanix.usercenter.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.usercenter.R
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.view.recyclerview.ViewHolder
import org.jetbrains.anko.textColor

/**
 * 滚轮选择
 */
class WheelView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    companion object {
        const val TAG = "WheelView"
    }

    /**
     * Draws the two divider lines in onDraw, using the main colour at 1dp width.
     */
    private val paint = Paint()

    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Backs the adapter; adapter position p shows entry p % size, and at most one entry has
     * isSelect set.
     */
    private val entrys = ArrayList<Entry>()

    /**
     * 单个行高是50dp，一共显示3行
     */
    private val showItem = 3

    /**
     * 滚动状态监听
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            LogTools.debug(TAG, "dy:$dy")
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            LogTools.debug(TAG, "newState:$newState")
            // Selection is updated only once scrolling settles, not on every onScrolled step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogTools.debug(TAG, "stop scroll")
                val childCount = linearLayoutManager.childCount
                val itemCount = linearLayoutManager.itemCount
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                LogTools.debug(TAG, "firstVisibleItemPosition:$firstVisibleItemPosition")
                recyclerView.smoothScrollToPosition(firstVisibleItemPosition)
                (0 until entrys.size).forEach {
                    if (entrys[it].isSelect) {
                        entrys[it].isSelect = false
                    }
                }
                // 中间一行为选中项
                entrys[(firstVisibleItemPosition + (showItem - 1) / 2) % entrys.size].isSelect = true

                // Refresh selected styles
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    init {
        this.orientation = LinearLayout.VERTICAL
        recyclerView = RecyclerView(context)
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = EntryAdapter(context)
        /*recyclerView高度为showItem行*/
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DisplayManager.dip2px(showItem * 50f))
        addView(recyclerView, layoutParams)
        /*该ViewGroup需要设置该属性为false，否则onDraw不会被调用*/
        setWillNotDraw(false)
        /*边线颜色*/
        paint.color = resources.getColor(R.color.mainColor)
        paint.isAntiAlias = true
        /*边线宽度*/
        paint.strokeWidth = DisplayManager.dip2px(1f).toFloat()
    }

    /**
     * Throws IllegalArgumentException on an empty list; a selectPosition outside the list falls
     * back to 0.
     */
    fun setData(list: ArrayList<String>, selectPosition: Int = 0) {
        if (list.isEmpty()) {
            throw IllegalArgumentException("entrys is empty")
        }
        val position = if (selectPosition in 0 until list.size) selectPosition else 0

        entrys.clear()
        entrys.addAll(list.mapIndexed { index, s ->
            Entry(s, index == position)
        })
        recyclerView.adapter?.notifyDataSetChanged()

        // Starts near the middle of the Int.MAX_VALUE range so the wheel can scroll both ways.
        // count is a whole number of list repeats, so the modulo mapping stays aligned; e.g. size
        // 5, position 2 gives (2 + 4) % 5 = 1, so entry 1 is at the top and entry 2 is in the
        // middle.
        val selectCount = Int.MAX_VALUE shr 1
        val count = selectCount / list.size
        /*设置初始位置*/
        recyclerView.scrollToPosition((position + (list.size - (showItem - 1) / 2)) % list.size + count * list.size)
    }

    /**
     * The lines at 50dp and 100dp bound the middle of the three 50dp rows.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawLine(0f, DisplayManager.dip2px(50f).toFloat(), width.toFloat(), DisplayManager.dip2px(50f).toFloat(), paint)
        canvas?.drawLine(0f, DisplayManager.dip2px(100f).toFloat(), width.toFloat(), DisplayManager.dip2px(100f).toFloat(), paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removed again in onDetachedFromWindow, so the listener is attached only while the view
        // is.
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the listener that was added in onAttachedToWindow.
        recyclerView.removeOnScrollListener(scrollListener)
    }

    private data class Entry(val content: String, var isSelect: Boolean)

 /**
  * Inner class so it reads the outer entrys list directly.
  */
 private inner class EntryAdapter(context: Context) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_wheel, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val textView = holder.getView<TextView>(R.id.tvWheelItem)
        // Folds the huge virtual position back onto a real entry.
        val entry = entrys[position % entrys.size]
        textView.text = entry.content
        // Selected and unselected entries get different text colours; this refreshes after
        // notifyDataSetChanged.
        textView.textColor = context.resources.getColor(if (entry.isSelect) R.color.secondaryTextColor2 else R.color.secondaryTextColor3)
    }

    override fun getItemCount(): Int {
        // Makes the list effectively endless; the real length comes only from entrys.
        return Int.MAX_VALUE
    }
 }
}
