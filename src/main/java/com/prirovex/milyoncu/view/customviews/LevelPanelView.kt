/*
 * A vertical panel of 17 LevelItemView rows, built once in init with level 16 at the top and level
 * 0 at the bottom and hidden. Level n always sits at child index 16 - n. bindLevels then fills
 * each row's text and gold flag, and markEarnedLevels paints every level up to a given number with
 * the "correct" background. The rows from 1 to 16 get rounded end shapes, shared with
 * getLevelBackground.
 */
package com.prirovex.milyoncu.view.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import app.views.getDrawableCompat
import app.views.hide
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import app.profile.Level
import views.LevelItemView

class LevelPanelView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        init(attrs, 0)
    }

    private fun init(attrs: AttributeSet, defStyle: Int) {
        orientation = VERTICAL
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        background = resources.getDrawableCompat(R.color.transparent, null)
        val scale = resources.displayMetrics.density
        // This is 0 for any screen density, so the rows have no gap between them.
        val padding = (0 * scale).toInt()

        // Counting down makes the first child added level 16. For example, level 1 ends up at
        // index 15 and level 0 at index 16.
        for (i in 16 downTo 0) {
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Each row has weight 1, so the rows share the panel's height equally.
                weight = 1.0f
                bottomMargin = padding
            }

            val levelItemView = LevelItemView(context).apply {
                this.layoutParams = layoutParams
                background = getLevelBackground(i)
                if (i == 0) {
                    hide()
                }
            }

            addView(levelItemView)
        }

        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.LevelPanelView, defStyle, 0
        )

        a.recycle()
    }

    /**
     * itemsLevel needs at least 17 entries, because indices 1..16 are read and index 0 is skipped;
     * a shorter list throws IndexOutOfBoundsException.
     */
    fun bindLevels(itemsLevel: List<Level>) {
        (1..16).forEach {
            val levelItemView = getChildAt(16 - it) as LevelItemView
            levelItemView.levelText = itemsLevel[it].valueText
            levelItemView.isGoldLevel = itemsLevel[it].isGoldLevel
        }
    }

    fun markEarnedLevels(itemsLevel: List<Level>, markLevelNo: Int) {
        (1 until itemsLevel.size).forEach {
            // For example, with markLevelNo 3, level 1 gets the rounded-bottom correct shape,
            // levels 2 and 3 the plain correct colour, and levels 4 to 16 their normal
            // backgrounds. A value of 0 resets every row.
            if (it in 1..markLevelNo) {
                getChildAt(16 - it).background = when (it) {
                    1 -> {
                        resources.getDrawableCompat(R.drawable.new_shp_bg_level_item_correct_bottom, null)
                    }

                    16 -> {
                        resources.getDrawableCompat(R.drawable.new_shp_bg_level_item_correct_top, null)
                    }

                    else -> {
                        resources.getDrawableCompat(
                            R.color.colors_custom_answer_backgrounds_correct,
                            null
                        )
                    }
                }
            } else {
                getChildAt(16 - it).background = getLevelBackground(it)
            }
        }
    }

    /**
     * Only the two ends get rounded shapes: 16 at the top and 1 at the bottom. Every other level,
     * level 0 included, uses the flat surface colour.
     */
    fun getLevelBackground(i: Int): Drawable? {
        return when (i) {
            16 -> {
                resources.getDrawableCompat(
                    R.drawable.new_shp_bg_level_item_simple_top,
                    null
                )
            }
            1 -> {
                resources.getDrawableCompat(
                    R.drawable.new_shp_bg_level_item_simple_bottom,
                    null
                )
            }
            else -> {
                resources.getDrawableCompat(
                    R.color.colors_surface_game_main,
                    null
                )
            }
        }
    }

}
