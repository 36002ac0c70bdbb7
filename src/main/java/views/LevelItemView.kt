/*
 * A text row whose setters push their values onto the view at once: levelText becomes the shown
 * text, and isGoldLevel sets the colour and weight.
 */
package views

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

/**
 * One row of the level panel: the prize of a level, in gold and bold when the level is guaranteed.
 */
class LevelItemView(context: Context) : AppCompatTextView(context) {

    var levelText: String = ""
        set(value) {
            field = value
            text = value
        }

    var isGoldLevel: Boolean = false
        set(value) {
            // Setting false restores the colour from init and normal weight, so a row can switch
            // back and forth.
            field = value
            setTextColor(ContextCompat.getColor(context, if (value) R.color.colors_level_item_gold else R.color.colors_on_surface_high_emphasis))
            setTypeface(null, if (value) Typeface.BOLD else Typeface.NORMAL)
        }

    init {
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        // 12 dp in whole pixels, truncated, for example 18 at density 1.5.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        setTextColor(ContextCompat.getColor(context, R.color.colors_on_surface_high_emphasis))
    }
}
