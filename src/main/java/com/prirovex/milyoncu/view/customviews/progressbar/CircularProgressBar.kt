/*
 * onDraw paints a ring whose coloured arc spans progress over max of a full turn. Setting either
 * property invalidates the view, so the next frame redraws with the new values. mainViewModel is
 * only held for callers and is not read anywhere in this code.
 */
package com.prirovex.milyoncu.view.customviews.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.viewmodel.MainViewModel
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

/**
 * Ring that shows progress out of max: a full track with an arc from the top, clockwise, for the
 * part that is left.
 */
class CircularProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var mainViewModel: MainViewModel? = null

    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 6 dp in pixels, for example 12 px at density 2.
     */
    private val strokeWidth = 6 * resources.displayMetrics.density
    private val oval = RectF()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        color = ContextCompat.getColor(context, R.color.colors_progress_track)
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.colors_progress_ring)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so the oval is inset by half the stroke width. Without
        // the inset, the ring would be clipped at the padding edge.
        val inset = strokeWidth / 2
        oval.set(
            paddingLeft + inset, paddingTop + inset,
            width - paddingRight - inset, height - paddingBottom - inset
        )
        // The full circle is drawn first, so the progress arc is painted over it.
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // With a max of 0 or less only the track is drawn, and the division below never sees a
        // zero.
        if (max > 0) {
            // Progress is clamped first: 30 of 120 sweeps 90 degrees, 150 clamps to 120 for a full
            // turn, and a negative value draws nothing.
            val sweep = 360f * progress.coerceIn(0, max) / max
            // -90 degrees is twelve o'clock, and a positive sweep runs clockwise on an Android
            // canvas.
            canvas.drawArc(oval, -90f, sweep, false, progressPaint)
        }
    }
}
