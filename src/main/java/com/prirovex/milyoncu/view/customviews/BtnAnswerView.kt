/*
 * Answer button for the quiz that inflates a masked layout and exposes its letter, text, stroke,
 * under-mask background and mask shape as properties, each writing into a child view. The state
 * property is the main control: every AnswerState sets the enabled flag, the colour behind the
 * mask, the text and dash colours, and the button's visibility in one step. Backgrounds always go
 * to the inner clBackgroundUnderMask layout, because setBackground on the button itself does
 * nothing.
 */
package com.prirovex.milyoncu.view.customviews

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout

import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

import app.views.ViewVisibility.makeGone
import app.views.ViewVisibility.hide
import app.views.ViewVisibility.loadDrawable
import app.views.ViewVisibility.show
import app.views.ViewVisibility.tintDrawable
import app.game.AnswerState

class BtnAnswerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Called only from init, once the layout is inflated; each attribute is applied only when
     * present, so absent ones keep their declared defaults.
     */
    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.new_cv_btn_answer_view, this, true)

        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.BtnAnswerView, defStyle, 0)

        if (typedArray.hasValue(R.styleable.BtnAnswerView_answerLetter)) {
            answerLetter = typedArray.getString(R.styleable.BtnAnswerView_answerLetter)
        }

        if (typedArray.hasValue(R.styleable.BtnAnswerView_answerText)) {
            answerText = typedArray.getString(R.styleable.BtnAnswerView_answerText)
        }

        if (typedArray.hasValue(R.styleable.BtnAnswerView_strokeIsVisible)) {
            strokeIsVisible = typedArray.getBoolean(R.styleable.BtnAnswerView_strokeIsVisible, true)
        }

        if (typedArray.hasValue(R.styleable.BtnAnswerView_backgroundUnderMask)) {
            backgroundUnderMask = typedArray.getDrawable(R.styleable.BtnAnswerView_backgroundUnderMask)
        }

        if (typedArray.hasValue(R.styleable.BtnAnswerView_maskShape)) {
            maskShape = typedArray.getDrawable(R.styleable.BtnAnswerView_maskShape)
        }

        typedArray.recycle()
    }

    var answerLetter: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvAnswerLetter).text = value
        }

    var answerText: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvAnswerText).text = value
        }

    var backgroundUnderMask: Drawable? = null
        set(value) {
            field = value
            findViewById<ConstraintLayout>(R.id.clBackgroundUnderMask).background = value
        }

    var maskShape: Drawable? = null
        set(value) {
            field = value
            findViewById<MaskableFrameLayout>(R.id.answerMaskLayout).setMask(value)
        }

    var strokeIsVisible: Boolean = true
        set(value) {
            field = value
            if (value) show(findViewById<View>(R.id.vStroke)) else hide(findViewById<View>(R.id.vStroke))
        }

    /**
     * The default SIMPLE is assigned only to the backing field and the setter does not run, so
     * until state is first assigned the button keeps the look of its inflated layout.
     */
    var state: AnswerState = AnswerState.SIMPLE
        set(value) {
            field = value
            when (value) {
                AnswerState.SIMPLE -> {
                    isEnabled = true
                    // SIMPLE loads a drawable resource, while SELECTED, WRONG, CORRECT and
                    // DISABLED pass colour resource ids to the same loadDrawable helper.
                    backgroundUnderMask = loadDrawable(resources, R.drawable.new_btn_answer_background_with_effect, null)
                    applyActiveColors()
                    show(this)

                }
                AnswerState.SELECTED -> {
                    isEnabled = false
                    backgroundUnderMask = loadDrawable(resources, R.color.colors_custom_answer_backgrounds_selected, null)
                    applyActiveColors()
                    show(this)
                }

                AnswerState.WRONG -> {
                    isEnabled = false
                    backgroundUnderMask = loadDrawable(resources, R.color.colors_custom_answer_backgrounds_wrong, null)
                    applyActiveColors()
                    show(this)

                }
                AnswerState.CORRECT -> {
                    isEnabled = false
                    backgroundUnderMask = loadDrawable(resources, R.color.colors_custom_answer_backgrounds_correct, null)
                    applyActiveColors()
                    show(this)
                }
                AnswerState.CORRECT_WITH_ANIMATION -> {
                    // the state ends as CORRECT without running this setter again
                    field = AnswerState.CORRECT
                    playCorrectAnimation()
                }

                AnswerState.DISABLED -> {
                    isEnabled = false
                    backgroundUnderMask = loadDrawable(resources, R.color.colors_custom_answer_backgrounds_disabled, null)
                    applyDisabledColors()
                    show(this)
                }
                AnswerState.INVISIBLE -> {
                    isEnabled = false
                    // INVISIBLE and GONE_ISNOT_EXIST differ only in which ViewVisibility helper
                    // they call, and neither one changes the colours.
                    hide(this)
                }
                AnswerState.GONE_ISNOT_EXIST -> {
                    isEnabled = false
                    makeGone(this)
                }
            }
        }


    /**
     * View's constructor and setBackgroundResource both route through setBackground, so an
     * android:background set on this view in XML is also dropped.
     */
    override fun setBackground(drawable: Drawable?) {
        // background changes are ignored
    }

    private fun playCorrectAnimation() {
        isEnabled = false
        applyActiveColors()
        // This sets the child's background directly rather than through backgroundUnderMask, so
        // that property still holds the drawable from the previous state.
        findViewById<ConstraintLayout>(R.id.clBackgroundUnderMask).setBackgroundResource(R.drawable.new_btn_answer_correct_animation)
        val background = findViewById<ConstraintLayout>(R.id.clBackgroundUnderMask).background
        (background as Animatable).start()
    }

    private fun applyActiveColors() {
        findViewById<TextView>(R.id.tvAnswerLetter).setTextColor(ContextCompat.getColor(context, R.color.colors_on_surface_high_emphasis))
        findViewById<TextView>(R.id.tvAnswerText).setTextColor(ContextCompat.getColor(context, R.color.colors_on_surface_high_emphasis))
        // The dash colour is applied as a tint on vDash's existing background drawable, so vDash
        // must already have one.
        tintDrawable(findViewById<View>(R.id.vDash).background, resources, R.color.colors_custom_answer_btn_strokes_active)
    }

    private fun applyDisabledColors() {
        findViewById<TextView>(R.id.tvAnswerLetter).setTextColor(ContextCompat.getColor(context, R.color.colors_custom_answer_btn_strokes_disabled))
        findViewById<TextView>(R.id.tvAnswerText).setTextColor(ContextCompat.getColor(context, R.color.colors_custom_answer_btn_strokes_disabled))
        tintDrawable(findViewById<View>(R.id.vDash).background, resources, R.color.colors_custom_answer_btn_strokes_disabled)
    }

    /**
     * -1 serves as the unassigned value; nothing in this class reads or changes index.
     */
    var index: Int = -1

    /**
     * This init block sits after every property declaration, so the property initializers have
     * already set their backing fields before applyAttributes calls the setters. If init ran
     * earlier, the initializers would reset those fields afterwards and the getters would no
     * longer match the views.
     */
    init {
        applyAttributes(attrs, 0)
    }
}
