package com.prirovex.milyoncu.view.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

import app.resources.AttributeIds
import app.resources.ViewIds

class GameDlgBtnView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        // The layout is inflated before attributes are read because every setter looks up one of
        // its child views.
        LayoutInflater.from(context).inflate(R.layout.new_cv_game_dlg_btn_view, this, true)
        val typedArray = context.obtainStyledAttributes(attributes, AttributeIds.GameDlgBtnView, defStyle, 0)

        if (typedArray.hasValue(2)) {
            image = typedArray.getDrawable(2)
        }

        if (typedArray.hasValue(3)) {
            name = typedArray.getString(3)
        }

        if (typedArray.hasValue(1)) {
            hasAd = typedArray.getBoolean(1, false)
        }

        if (typedArray.hasValue(0)) {
            enabledTextColor = typedArray.getBoolean(0, true)
        }

        typedArray.recycle()
    }

    var image: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(ViewIds.ivDlgBtnImage).setImageDrawable(image)
        }

    var name: String? = null
        set(value) {
            field = value
            findViewById<TextView>(ViewIds.tvDlgBtnName).text = value
        }

    var hasAd: Boolean = false
        set(value) {
            field = value
            // INVISIBLE keeps the space of the ad badge, so the layout does not shift when the
            // badge toggles.
            findViewById<ImageView>(ViewIds.ivDlgBtnAd).visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    var enabledTextColor: Boolean = true
        set(value) {
            field = value
            findViewById<TextView>(ViewIds.tvDlgBtnName).setTextColor(ContextCompat.getColor(
                context,
                if (value) R.color.colors_on_surface_high_emphasis else R.color.colors_on_surface_disabled))
        }

    /**
     * The init block is declared after the properties so their default initializers cannot
     * override attribute values.
     */
    init {
        applyAttributes(attrs, 0)
    }

    /**
     * The name TextView gets the same listener so taps on the text also trigger it. In that case
     * the listener receives the TextView rather than this view.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        findViewById<TextView>(ViewIds.tvDlgBtnName).setOnClickListener(l)
    }
}
