/*
 * A custom help button that inflates its own layout and shows a help icon with one status marker:
 * a cross, a video-ad badge or a count text. The icon and count can come from XML attributes, read
 * once at construction, or from code through the property setters. Changes to helpCount or
 * helpSelected are not drawn at once; they are posted, and each then runs updateIcons to pick the
 * marker and the icon. runAfterHelp plays a 600 ms Y-axis flip before running its callback when
 * the count is positive, and calls it straight away otherwise.
 */
package com.prirovex.milyoncu.view.customviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.prirovex.milyoncu.view.MainActivity
import app.views.hide
import app.views.show
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class HelpBtnView(context : Context, attrs : AttributeSet) : FrameLayout(context, attrs) {

    /**
     * The setter writes to ivHelpImage at once, so the layout must already be inflated;
     * readAttributes inflates before it assigns this. updateIcons also resets the image to this
     * value whenever the button is not selected.
     */
    var helpImage: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivHelpImage).setImageDrawable(
                field
            )
        }

    /**
     * This has no setter, so a new value only shows on the next posted count or selection update
     * while helpSelected is true.
     */
    var helpImageSelected: Drawable? = null

    var helpName: String? = null

    var helpCount: Int = 0
        set(value) {
            field = value
            // The display update is queued with post, but the field changes at once, so reading
            // helpCount straight after the assignment already gives the new value.
            post { updateCount(value) }
        }

    var helpSelected = false
        set(value) {
            field = value
            // A selected button is disabled, and its indicators are then redrawn for the selected
            // state.
            post { updateEnabled(value) }
        }

    init {
        readAttributes(attrs, 0)
    }

    private fun updateEnabled(value: Boolean) {
        isEnabled = !value
        updateIcons(helpCount)
    }

    private fun updateCount(count: Int) {
        // The text reads the field, while the icons use the posted argument. If helpCount changes
        // again before the post runs, the text shows the newer value.
        findViewById<TextView>(R.id.tvHelpCount).text = helpCount.toString()
        updateIcons(count)
    }

    // 0: no help left, 1: help available through a video ad, 2: help count is shown
    private fun updateIcons(i: Int) {
        // Selection wins over the count: all three markers are hidden whatever the count is.
        if (helpSelected) {
            findViewById<ImageView>(R.id.ivHelpX).hide()
            findViewById<ImageView>(R.id.ivHelpVideoAd).hide()
            findViewById<TextView>(R.id.tvHelpCount).hide()
            findViewById<ImageView>(R.id.ivHelpImage).setImageDrawable(helpImageSelected)
        } else {
            when (i) {
                0 -> {
                    findViewById<ImageView>(R.id.ivHelpX).show()
                    findViewById<ImageView>(R.id.ivHelpVideoAd).hide()
                    findViewById<TextView>(R.id.tvHelpCount).hide()
                }
                1 -> {
                    findViewById<ImageView>(R.id.ivHelpX).hide()
                    findViewById<ImageView>(R.id.ivHelpVideoAd).show()
                    findViewById<TextView>(R.id.tvHelpCount).hide()
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivHelpX).hide()
                    findViewById<ImageView>(R.id.ivHelpVideoAd).hide()
                    findViewById<TextView>(R.id.tvHelpCount).show()
                }
            }
            findViewById<ImageView>(R.id.ivHelpImage).setImageDrawable(helpImage)
        }
    }

    private fun readAttributes(attrs: AttributeSet, defStyle: Int) {
        // Inflate first, because the helpImage setter below looks up ivHelpImage among the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.new_cv_help_btn_view, this, true)

        val a = context.obtainStyledAttributes(
            attrs, R.styleable.HelpBtnView, defStyle, 0
        )

        // When an attribute is missing, its default stays (null or 0). help_count goes through the
        // helpCount setter, so an XML count is posted and drawn like one set in code.
        if (a.hasValue(R.styleable.HelpBtnView_help_image)) {
            helpImage = a.getDrawable(R.styleable.HelpBtnView_help_image)
        }
        if (a.hasValue(R.styleable.HelpBtnView_help_image_selected)) {
            helpImageSelected = a.getDrawable(R.styleable.HelpBtnView_help_image_selected)
        }
        if (a.hasValue(R.styleable.HelpBtnView_help_name)) {
            helpName = a.getString(R.styleable.HelpBtnView_help_name)
        }
        if (a.hasValue(R.styleable.HelpBtnView_help_count)) {
            helpCount = a.getInt(R.styleable.HelpBtnView_help_count, 0)
        }
        a.recycle()
    }

    private fun animateFlip(doAfter: () -> Unit) {
        // The pivot is the centre, so the flip turns about the vertical middle line. Width and
        // height are still 0 if the view has not been laid out.
        this.pivotX = width / 2.0f
        this.pivotY = height / 2.0f
        // Going from 0 to 360 degrees leaves the view facing front again when the flip ends.
        ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f).apply {
            duration = 600L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also runs when the animator is cancelled, so the callback and the
                // decrement still happen.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    (context as? MainActivity)?.apply { generalIdlingResource?.decrement() }
                    doAfter()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    (context as? MainActivity)?.apply { generalIdlingResource?.increment() }
                }
            })
            start()
        }
    }

    /**
     * A count of 0 or less skips the flip. This method does not change helpCount.
     */
    fun runAfterHelp(doAfter: () -> Unit) {
        if (helpCount > 0) {
            animateFlip(doAfter)
        } else {
            doAfter()
        }
    }

}
