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
import app.resources.AttributeIds
import app.resources.ViewIds

class GameInfoView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.new_cv_game_info_view, this, true)
        val typedArray = context.obtainStyledAttributes(attributes, AttributeIds.GameInfoView, defStyle, 0)

        if (typedArray.hasValue(0)) {
            image = typedArray.getDrawable(0)
        }

        if (typedArray.hasValue(2)) {
            name = typedArray.getString(2)
        }

        if (typedArray.hasValue(3)) {
            points = typedArray.getString(3)
        }

        // mode is always assigned so its setter runs and exactly one of the two cases is visible
        // after inflation. It defaults to 0.
        if (typedArray.hasValue(1)) mode = typedArray.getInt(1, 0) else mode = 0

        typedArray.recycle()
    }

    var image: Drawable? = null
        set(value) {
            field = value
            // Because BackfillerImageView ignores null, setting image to null leaves the previous
            // picture on screen.
            findViewById<BackfillerImageView>(ViewIds.ivGameInfoImage).setImageDrawable(image)
        }

    var name: String? = null
        set(value) {
            field = value
            findViewById<TextView>(ViewIds.tvGameInfoName).text = value
        }

    var points: String? = null
        set(value) {
            field = value
            findViewById<TextView>(ViewIds.tvGameInfoPoints1).text = value
            findViewById<TextView>(ViewIds.tvGameInfoPoints2).text = value
        }

    var mode: Int = 0
        set(value) {
            field = value
            when (value) {
                // 0 and 2 produce the same layout. Values other than 0, 1 and 2 are stored but
                // leave both cases' visibility as it was.
                0, 2 -> {
                    makeGone(findViewById<View>(ViewIds.gameInfoCase1))
                    show(findViewById<View>(ViewIds.gameInfoCase2))
                }
                1 -> {
                    show(findViewById<View>(ViewIds.gameInfoCase1))
                    makeGone(findViewById<View>(ViewIds.gameInfoCase2))
                }
            }
        }

    /**
     * The init block follows the property declarations so their initializers do not reset what
     * applyAttributes assigned.
     */
    init {
        applyAttributes(attrs, 0)
    }
}
