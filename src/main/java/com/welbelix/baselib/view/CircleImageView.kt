package com.welbelix.baselib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that shows its image inside the largest circle that fits the view.
 *
 * The image is first drawn as a plain ImageView would (scale type and matrix apply) into an
 * off-screen bitmap, which is then painted as a circle.
 */
class CircleImageView : AppCompatImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reused while the view keeps its size.
     */
    private var contentBitmap: Bitmap? = null

    override fun onDraw(canvas: Canvas) {
        if (drawable == null || width <= 0 || height <= 0) {
            return
        }
        val cached = contentBitmap
        val bitmap: Bitmap = if (cached != null && cached.width == width && cached.height == height) {
            cached
        } else {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        contentBitmap = bitmap
        bitmap.eraseColor(Color.TRANSPARENT)
        super.onDraw(Canvas(bitmap))

        bitmapPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val radius = Math.min(contentWidth, contentHeight) / 2f
        val cx = paddingLeft + contentWidth / 2f
        val cy = paddingTop + contentHeight / 2f
        canvas.drawCircle(cx, cy, radius, bitmapPaint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        contentBitmap = null
    }
}
