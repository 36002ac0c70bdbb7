/*
 * Drawer row view that inflates its own layout into itself and fills its icon, label and switch
 * from XML attributes, with each property setter writing straight into the matching child view.
 * switchState encodes the switch as an int: 0 hides it, 1 shows it checked, and 2 shows it
 * unchecked. A click on the whole row is forwarded to the switch only when the layout declares
 * switchState.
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

import androidx.appcompat.widget.SwitchCompat

import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class BDrawerItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var itemIcon: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivDrawerItemIcon).setImageDrawable(itemIcon)
        }

    var itemText: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvDrawerItemText).text = itemText
        }

    /**
     * Values other than 0, 1 and 2 are stored but leave the switch's visibility and checked state
     * as they were.
     */
    var switchState: Int = 0
        set(value) {
            field = value
            when (value) {
                0 -> findViewById<SwitchCompat>(R.id.switchDrawerItem).visibility = View.INVISIBLE
                1 -> {
                    findViewById<SwitchCompat>(R.id.switchDrawerItem).visibility = View.VISIBLE
                    findViewById<SwitchCompat>(R.id.switchDrawerItem).isChecked = true
                }
                2 -> {
                    findViewById<SwitchCompat>(R.id.switchDrawerItem).visibility = View.VISIBLE
                    findViewById<SwitchCompat>(R.id.switchDrawerItem).isChecked = false
                }
            }
        }

    init {
        applyAttributes(attrs, 0)
    }

    private fun applyAttributes(attributes: AttributeSet, defStyle: Int) {
        // Inflation has to happen before any setter runs, because the setters look up child views
        // by id and would fail on a view that does not exist yet.
        LayoutInflater.from(context).inflate(R.layout.new_cv_bdrawer_item_view, this, true)
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.BDrawerItemView, defStyle, 0)

        if (typedArray.hasValue(R.styleable.BDrawerItemView_itemIcon)) {
            itemIcon = typedArray.getDrawable(R.styleable.BDrawerItemView_itemIcon)
        }

        if (typedArray.hasValue(R.styleable.BDrawerItemView_itemText)) {
            itemText = typedArray.getString(R.styleable.BDrawerItemView_itemText)
        }

        if (typedArray.hasValue(R.styleable.BDrawerItemView_switchState)) {
            switchState = typedArray.getInt(R.styleable.BDrawerItemView_switchState, 0)
            // The row gets its click listener only in this branch, so rows without a switchState
            // attribute do not toggle anything when tapped.
            setOnClickListener { forwardClickToSwitch(this, it) }
        } else {
            // Assigning 0 explicitly runs the setter, so the switch starts INVISIBLE whatever
            // visibility the inflated layout gave it.
            switchState = 0
        }

        typedArray.recycle()
    }

    private fun forwardClickToSwitch(itemView: BDrawerItemView, view: View) {
        // performClick on the SwitchCompat toggles its checked state and fires its own listeners,
        // so the row behaves as if the switch itself was tapped.
        itemView.findViewById<SwitchCompat>(R.id.switchDrawerItem).performClick()
    }

}
