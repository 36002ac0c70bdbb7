/*
 * ImageView that reads an optional backfillImage drawable from XML and drops any null passed to
 * setImageDrawable, so a null leaves the current picture in place instead of clearing it.
 * backfillImage is only stored and read here; this class never draws it.
 */
package com.prirovex.milyoncu.view.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class BackfillerImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    var backfillImage: Drawable? = null

    init {
        applyAttributes(attrs, 0)
    }

    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.BackfillerImageView, defStyle, 0)
        if (typedArray.hasValue(R.styleable.BackfillerImageView_backfillImage)) {
            backfillImage = typedArray.getDrawable(R.styleable.BackfillerImageView_backfillImage)
        }
        typedArray.recycle()
    }

    /**
     * Callers that set a null image, such as GameInfoView.image, therefore keep whatever drawable
     * was shown before.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable != null) super.setImageDrawable(drawable)
    }
}
