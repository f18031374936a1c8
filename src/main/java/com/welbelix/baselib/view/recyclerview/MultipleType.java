package com.welbelix.baselib.view.recyclerview;

/**
 * Picks the row layout for each item, for adapters with more than one kind of row.
 */
public interface MultipleType<T> {

    /**
     * @return the layout resource for this item; items that share a layout share a view type
     */
    int getLayoutId(T item, int position);
}
