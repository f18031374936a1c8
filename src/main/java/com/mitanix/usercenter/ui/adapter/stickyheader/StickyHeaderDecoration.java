/*
 * Draws section headers for a vertical RecyclerView as an item decoration. getItemOffsets leaves
 * empty space above the first row of each group, as tall as that group's header. onDrawOver paints
 * the header views into that space, and also draws a pinned header for the group of the topmost
 * visible child. getHeader makes one header holder per group id and caches it in headerCache, but
 * it rebinds, measures and lays the holder out on every call, so its height is always current.
 * getHeaderTop places the pinned header and pushes it up as the next group's header reaches it.
 */
package com.mitanix.usercenter.ui.adapter.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each header group of a vertical list, and keeps the
 * current group's header pinned at the top. The adapter gives the group ids and the header views.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds one header holder per group id, created on first use and kept until clearHeaderCache.
     * The holder is rebound on every use, so one holder serves its whole group.
     */
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;

    public StickyHeaderDecoration(StickyHeaderAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed or is not yet bound has NO_POSITION, and such a row gets no
        // top offset.
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && showHeaderAboveItem(position)) {
            // getHeader lays the header out before its height is read, so the height is known even
            // before the header has ever been drawn. Example: a 48 px header on row 0 gives a top
            // inset of 48, which pushes the row down by 48 px.
            headerHeight = getHeader(parent, position).itemView.getHeight();
        }
        // Only the top inset is set; left, right and bottom stay 0, so headers add vertical space
        // only.
        outRect.set(0, headerHeight, 0, 0);
    }

    private boolean hasHeader(int position) {
        return adapter.getHeaderId(position) != StickyHeaderAdapter.NO_HEADER;
    }

    /** True for the first row of a group */
    private boolean showHeaderAboveItem(int position) {
        // Compares the row's group id with the previous row's. Example: ids [1, 1, 2] give true
        // for rows 0 and 2 only.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    public void clearHeaderCache() {
        headerCache.clear();
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headerCache.put(key, holder);
        }
        // Bound and measured each time, as the group's first row may have changed.
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        if (header.getLayoutParams() == null) {
            // A header inflated without a parent has no layout params, and getLayoutParams() is
            // read below, so default params are set here first.
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Width is forced to the list's width and height is left unconstrained.
        // getChildMeasureSpec then takes away the list's padding, so a WRAP_CONTENT header gets
        // its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        // The header is laid out at the origin; onDrawOver moves it into place by translating the
        // canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // This sentinel means the first child that has a header is not mistaken for an already
        // drawn group, provided no group uses the id -2.
        long previousHeaderId = -2L;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == RecyclerView.NO_POSITION || !hasHeader(adapterPos)) {
                continue;
            }
            long headerId = adapter.getHeaderId(adapterPos);
            // The top visible row draws its group's header (pinned); later rows only at a group start.
            if (headerId != previousHeaderId && (layoutPos == 0 || showHeaderAboveItem(adapterPos))) {
                // This is recorded so later visible rows of the same group draw nothing more.
                // Example: children with ids [3, 3, 4] draw header 3 once (pinned) and header 4 at
                // the start of its row.
                previousHeaderId = headerId;
                View header = getHeader(parent, adapterPos).itemView;
                canvas.save();
                int left = child.getLeft();
                int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
                canvas.translate(left, top);
                header.setTranslationX(left);
                header.setTranslationY(top);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = header.getHeight();
        // The default place is directly above the row, in the space getItemOffsets left for it.
        int top = ((int) child.getY()) - headerHeight;
        if (layoutPos == 0) {
            // Pinned: stays at the top until the next group's header pushes it up.
            long currentId = adapter.getHeaderId(adapterPos);
            int count = parent.getChildCount();
            for (int i = 1; i < count; i++) {
                int nextPos = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (nextPos != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPos) != currentId) {
                    View next = parent.getChildAt(i);
                    // The next group's header would end at next.getY(), so subtracting both
                    // heights gives how far the pinned header must rise. Example: the next row is
                    // at y 70 and both headers are 48 px tall, so the offset is 70 - 96 = -26 and
                    // the pinned header draws partly pushed off the top.
                    int offset = ((int) next.getY()) - (headerHeight + getHeader(parent, nextPos).itemView.getHeight());
                    if (offset < 0) {
                        return offset;
                    }
                    // Only the first row of a different group matters. If that row is still far
                    // enough down, the normal pinned position applies.
                    break;
                }
            }
            // Keeps the header at 0 while its own row scrolls partly off the top. A top row whose
            // header space is still fully visible keeps its own top.
            top = Math.max(0, top);
        }
        return top;
    }
}
