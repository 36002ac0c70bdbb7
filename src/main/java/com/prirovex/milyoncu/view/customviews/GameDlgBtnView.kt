/*
 * Dialog button that inflates an image, a name label and an ad badge, and reads their values from
 * XML attributes through setters that write into those child views. enabledTextColor switches only
 * the label colour between high-emphasis and disabled. A click listener set on the button is also
 * attached to the name label, so taps on the label reach the same handler.
 */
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

class GameDlgBtnView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.new_cv_game_dlg_btn_view, this, true)
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.GameDlgBtnView, defStyle, 0)

        if (typedArray.hasValue(R.styleable.GameDlgBtnView_image)) {
            image = typedArray.getDrawable(R.styleable.GameDlgBtnView_image)
        }

        if (typedArray.hasValue(R.styleable.GameDlgBtnView_name)) {
            name = typedArray.getString(R.styleable.GameDlgBtnView_name)
        }

        if (typedArray.hasValue(R.styleable.GameDlgBtnView_hasAd)) {
            hasAd = typedArray.getBoolean(R.styleable.GameDlgBtnView_hasAd, false)
        }

        if (typedArray.hasValue(R.styleable.GameDlgBtnView_enabledTextColor)) {
            // This only changes the label's colour; the view's isEnabled flag and its click
            // handling are left untouched.
            enabledTextColor = typedArray.getBoolean(R.styleable.GameDlgBtnView_enabledTextColor, true)
        }

        typedArray.recycle()
    }

    var image: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivDlgBtnImage).setImageDrawable(image)
        }

    var name: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvDlgBtnName).text = value
        }

    var hasAd: Boolean = false
        set(value) {
            field = value
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the image and
            // label stay in place whether or not the badge is shown.
            findViewById<ImageView>(R.id.ivDlgBtnAd).visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    var enabledTextColor: Boolean = true
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvDlgBtnName).setTextColor(ContextCompat.getColor(
                context,
                if (value) R.color.colors_on_surface_high_emphasis else R.color.colors_on_surface_disabled))
        }

    /**
     * Placed after the property declarations so that their initializers run before applyAttributes
     * calls the setters.
     */
    init {
        applyAttributes(attrs, 0)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // A label with its own listener consumes touches that land on it, so without this line
        // taps on the text would not reach the listener set on the parent.
        findViewById<TextView>(R.id.tvDlgBtnName).setOnClickListener(l)
    }
}
