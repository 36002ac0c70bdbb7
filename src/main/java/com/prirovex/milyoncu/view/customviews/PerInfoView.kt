/*
 * A compound view that inflates its own layout to show an image, a name and an optional points
 * value with a coin icon. Each property setter writes straight into its child view. The XML
 * attributes read at construction go through those same setters, so code and layout values take
 * the same path.
 */
package com.prirovex.milyoncu.view.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.views.hide
import app.views.show
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class PerInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs) {

    var image: Drawable? = null
        set(value) {
            field = value
            // The setters look up child views, so they only work after init has inflated the
            // layout.
            findViewById<BackfillerImageView>(R.id.ivImage).setImageDrawable(image)
        }

    var name: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvName).text = name
        }

    var points: String? = null
        set(value) {
            field = value

            // A null or empty value hides both the coin and the points text. The text is still
            // assigned to the hidden view.
            if (field.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.ivCoin).hide()
                findViewById<TextView>(R.id.tvPoints).hide()
            } else {
                findViewById<ImageView>(R.id.ivCoin).show()
                findViewById<TextView>(R.id.tvPoints).show()
            }

            findViewById<TextView>(R.id.tvPoints).text = points
        }

    init {
        init(attrs, defStyle = 0)
    }

    private fun init(attrs: AttributeSet, defStyle: Int) {
        // Inflation must come before the attribute reads, because the setters fill the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.new_cv_per_info_view, this, true)

        val a = context.obtainStyledAttributes(
            attrs, R.styleable.PerInfoView, defStyle, 0
        )

        if (a.hasValue(R.styleable.PerInfoView_image_view_r)) {
            image = a.getDrawable(R.styleable.PerInfoView_image_view_r)
        }

        if (a.hasValue(R.styleable.PerInfoView_name_view_r)) {
            name = a.getString(R.styleable.PerInfoView_name_view_r)
        }

        if (a.hasValue(R.styleable.PerInfoView_points_view_r)) {
            points = a.getString(R.styleable.PerInfoView_points_view_r)
        }

        a.recycle()
    }

    /**
     * The image and its mask are hidden and shown together, so the mask never appears without its
     * image.
     */
    fun hideImage() {
        findViewById<BackfillerImageView>(R.id.ivImage).hide()
        findViewById<ImageView>(R.id.ivImageMask).hide()
    }

    fun showImage() {
        findViewById<BackfillerImageView>(R.id.ivImage).show()
        findViewById<ImageView>(R.id.ivImageMask).show()
    }

}
