// Stands in for MaskableFrameLayout of the android_maskable_layout library (JitPack only, not served
// here): a FrameLayout that shows its children only where its mask drawable is opaque.
package com.christophesmet.android.views.maskableframelayout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

class MaskableFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var mask: Drawable? = null
    private var maskBitmap: Bitmap? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /** The children are drawn through this drawable's alpha; null draws them unmasked. */
    fun setMask(drawable: Drawable?) {
        mask = drawable
        maskBitmap = null
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        maskBitmap = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        val drawable = mask
        if (drawable == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        canvas.drawBitmap(maskBitmap ?: makeMaskBitmap(drawable), 0f, 0f, maskPaint)
        canvas.restoreToCount(layer)
    }

    private fun makeMaskBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        maskBitmap = bitmap
        return bitmap
    }
}
