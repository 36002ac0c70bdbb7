package com.prirovex.milyoncu.view.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import app.resources.AttributeIds

class BackfillerImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    var backfillImage: Drawable? = null

    init {
        applyAttributes(attrs, 0)
    }

    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(attributes, AttributeIds.BackfillerImageView, defStyle, 0)
        if (typedArray.hasValue(0)) {
            backfillImage = typedArray.getDrawable(0)
        }
        typedArray.recycle()
    }

    /**
     * Null is ignored, so clearing the image this way keeps whatever drawable is already shown.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable != null) super.setImageDrawable(drawable)
    }
}
