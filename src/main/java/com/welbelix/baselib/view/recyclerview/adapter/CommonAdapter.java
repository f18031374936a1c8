package com.welbelix.baselib.view.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbelix.baselib.view.recyclerview.MultipleType;
import com.welbelix.baselib.view.recyclerview.ViewHolder;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of items, one row layout (or one per item through
 * MultipleType). Subclasses fill each row in bindData.
 * <p>
 * The adapter keeps the very list it is given (constructor and setData); it never copies it, so
 * whoever holds the list sees the same rows.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public Context mContext;

    public ArrayList<T> mData;

    /**
     * Row layout when there is no MultipleType.
     */
    private int mLayoutId;

    private MultipleType<T> mTypeSupport;

    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, ArrayList<T> data, @LayoutRes int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    public CommonAdapter(Context context, ArrayList<T> data, MultipleType<T> typeSupport) {
        this(context, data, 0);
        this.mTypeSupport = typeSupport;
    }

    /**
     * Fills one row.
     */
    public abstract void bindData(@NonNull ViewHolder holder, T data, int position);

    /**
     * The list shown, the same object as given.
     */
    public ArrayList<T> getData() {
        return mData;
    }

    /**
     * Shows this list from now on: the reference is kept, not copied.
     */
    public void setData(ArrayList<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With MultipleType the view type is the layout id itself.
        if (mTypeSupport != null) {
            return mTypeSupport.getLayoutId(mData.get(position), position);
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = mTypeSupport != null ? viewType : mLayoutId;
        View view = mInflater.inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
