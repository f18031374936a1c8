/*
 * Shows a list of image paths in a RecyclerView, each row loading its picture and offering a
 * delete button. Clicks are not handled here but forwarded to an optional PicChangeListener with
 * the tapped position or path. The adapter keeps the same list object it was given, so the caller
 * can change that list and then notify the adapter.
 */
package com.mitanix.smart.feedback.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.smart.feedback.R
import com.welbelix.baselib.utils.ext_loadImage

class UploadPicAdapter(list: ArrayList<String>, context: Context) : RecyclerView.Adapter<UploadPicAdapter.ViewHolder>() {
    var inflater: LayoutInflater? = null
    var mList: ArrayList<String>? = null
    /**
     * Stays null until the caller sets it, and clicks are then ignored.
     */
    var listener: PicChangeListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater!!.inflate(R.layout.item_upload_iv, parent, false))
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ivContent.ext_loadImage(mList?.get(position), R.mipmap.add3)
        holder.ivDelete.setOnClickListener { listener?.delete(it as ImageView, position) }
        holder.ivContent.setOnClickListener { listener?.showDetail(mList?.get(position)) }
    }
    override fun getItemCount(): Int {
        return mList!!.size
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivContent: ImageView
        var ivDelete: ImageView
        init {
            ivDelete = itemView.findViewById(R.id.item_iv_delete)
            ivContent = itemView.findViewById(R.id.item_iv_content)
        }
    }
    interface PicChangeListener {
        fun delete(imageView: ImageView?, position: Int)
        fun showDetail(path: String?)
    }
    init {
        inflater = LayoutInflater.from(context)
        mList = list
    }
}
