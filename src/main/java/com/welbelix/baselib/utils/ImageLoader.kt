/*
 * Loads images into views through Glide, each entry point first skipping the request when the
 * context is a destroyed or finishing activity. The variants differ only in request options:
 * plain, circle crop, rounded corners, or GIF decoding from a resource or url.
 */
package com.welbelix.baselib.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading through Glide.
 */
object ImageLoader {

    fun loadImage(context: Context, url: String?, holderRes: Int, imageView: ImageView) {
        if (!canLoad(context)) return
        // The same resource serves as placeholder while loading and as the image shown on failure.
        Glide.with(context).load(url)
            .apply(RequestOptions().placeholder(holderRes).error(holderRes))
            .into(imageView)
    }

    fun loadCircleImage(context: Context, url: String?, holderRes: Int, errorRes: Int, imageView: ImageView) {
        if (!canLoad(context)) return
        Glide.with(context).load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(holderRes).error(errorRes))
            .into(imageView)
    }

    fun loadRoundCornersImage(context: Context, url: String?, radius: Int, holderRes: Int, imageView: ImageView) {
        if (!canLoad(context)) return
        // Radius is clamped up to 1, e.g. 0 or -5 becomes 1, since RoundedCorners needs a positive
        // radius.
        Glide.with(context).load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius.coerceAtLeast(1))).placeholder(holderRes).error(holderRes))
            .into(imageView)
    }

    fun loadGif(context: Context, res: Int, holderRes: Int, imageView: ImageView) {
        if (!canLoad(context)) return
        Glide.with(context).asGif().load(res)
            .apply(RequestOptions().placeholder(holderRes))
            .into(imageView)
    }

    fun loadGif(context: Context, url: String, imageView: ImageView) {
        if (!canLoad(context)) return
        Glide.with(context).asGif().load(url).into(imageView)
    }

    /**
     * Glide refuses a destroyed activity.
     */
    private fun canLoad(context: Context): Boolean {
        // Other contexts, such as the application context, always pass.
        return !(context is Activity && (context.isDestroyed || context.isFinishing))
    }
}
