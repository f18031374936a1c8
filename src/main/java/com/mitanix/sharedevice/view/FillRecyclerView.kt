/*
 * Shows either the list or a separate empty view, according to the adapter's item count. An
 * observer on the current adapter rechecks after changes, inserts and removals. setAdapter moves
 * that observer from the old adapter to the new one, and both setAdapter and letEmptyView recheck
 * at once, so they can be called in either order.
 */
package com.mitanix.sharedevice.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FillRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val dataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            checkIfEmpty()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            checkIfEmpty()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            checkIfEmpty()
        }
    }

    var emptyView: View? = null

    /**
     * Does nothing until both an empty view and an adapter exist; assigning emptyView directly
     * skips this check, unlike letEmptyView.
     */
    internal fun checkIfEmpty() {
        if (emptyView != null && adapter != null) {
            val emptyViewVisible = adapter?.itemCount == 0
            emptyView?.visibility = if (emptyViewVisible) View.VISIBLE else View.GONE
            this@FillRecyclerView.visibility =
                    if (emptyViewVisible) View.GONE else View.VISIBLE
        }
    }

    override fun setAdapter(a: Adapter<*>?) {
        if (adapter != null) {
            adapter?.unregisterAdapterDataObserver(dataObserver)
        }
        super.setAdapter(a)
        a?.registerAdapterDataObserver(dataObserver)
        checkIfEmpty()
    }

    fun letEmptyView(v: View) {
        this.emptyView = v
        checkIfEmpty()
    }
}
