/*
 * Info card that shows an image, a name and a points value read from XML, with two alternative
 * layout groups for the points. mode selects the group: 1 shows gameInfoCase1, while 0 and 2 show
 * gameInfoCase2, and the other group is made GONE. The points text is written into both groups, so
 * switching mode later shows the current value without setting it again.
 */
package com.prirovex.milyoncu.view.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

import app.views.ViewVisibility.makeGone
import app.views.ViewVisibility.show

class GameInfoView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.new_cv_game_info_view, this, true)
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.GameInfoView, defStyle, 0)

        if (typedArray.hasValue(R.styleable.GameInfoView_image)) {
            image = typedArray.getDrawable(R.styleable.GameInfoView_image)
        }

        if (typedArray.hasValue(R.styleable.GameInfoView_name)) {
            name = typedArray.getString(R.styleable.GameInfoView_name)
        }

        if (typedArray.hasValue(R.styleable.GameInfoView_points)) {
            points = typedArray.getString(R.styleable.GameInfoView_points)
        }

        // mode is assigned even when the attribute is absent, so the setter always runs once and
        // exactly one group ends up visible.
        if (typedArray.hasValue(R.styleable.GameInfoView_mode)) mode = typedArray.getInt(R.styleable.GameInfoView_mode, 0) else mode = 0

        typedArray.recycle()
    }

    var image: Drawable? = null
        set(value) {
            field = value
            // The image view is a BackfillerImageView, so setting image to null leaves the
            // previously shown picture in place.
            findViewById<BackfillerImageView>(R.id.ivGameInfoImage).setImageDrawable(image)
        }

    var name: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvGameInfoName).text = value
        }

    var points: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvGameInfoPoints1).text = value
            findViewById<TextView>(R.id.tvGameInfoPoints2).text = value
        }

    var mode: Int = 0
        set(value) {
            field = value
            // Values other than 0, 1 and 2 are stored but leave both groups as they were.
            when (value) {
                0, 2 -> {
                    makeGone(findViewById<View>(R.id.gameInfoCase1))
                    show(findViewById<View>(R.id.gameInfoCase2))
                }
                1 -> {
                    show(findViewById<View>(R.id.gameInfoCase1))
                    makeGone(findViewById<View>(R.id.gameInfoCase2))
                }
            }
        }

    /**
     * Runs after the property declarations, so the initializers have set their defaults before the
     * attribute values are applied.
     */
    init {
        applyAttributes(attrs, 0)
    }
}
