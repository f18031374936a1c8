package com.mitanix.usercenter.ui.adapter.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * getHeaderId returns NO_HEADER (-1) for items without a header; T is the ViewHolder type used for
 * header views.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Header id for items that have no header
     */
    long NO_HEADER = -1L;

    /**
     * Returns the header id of the item at the given position
     */
    long getHeaderId(int position);

    /**
     * Creates a ViewHolder for a sticky header view
     */
    T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the view for a sticky header
     */
    void onBindHeaderViewHolder(T viewholder, int position);
}
