/*
 * Thin wrappers over view visibility, drawable loading and tinting, and text appearance, each
 * handing off to one platform or AndroidX compat call. The extension functions at the end forward
 * to the same object, so a call site may use either form and gets the same result.
 */
package app.views

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat

/** Visibility, drawable and text-style helpers for views: hide keeps the view's space, makeGone drops it. */
object ViewVisibility {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.INVISIBLE
    }

    /**
     * An alias of hide, so the view keeps its layout space.
     */
    fun makeInvisible(view: View) = hide(view)

    fun makeGone(view: View) {
        view.visibility = View.GONE
    }

    /**
     * A false value hides with INVISIBLE rather than GONE, so toggling never makes the surrounding
     * layout move.
     */
    fun setVisible(view: View, visible: Boolean) = if (visible) show(view) else hide(view)

    fun loadDrawable(resources: Resources, id: Int, theme: Resources.Theme?): Drawable? =
        ResourcesCompat.getDrawable(resources, id, theme)

    fun tintDrawable(drawable: Drawable?, resources: Resources, colorId: Int) {
        // A null drawable is skipped. mutate() gives the drawable its own state first, so the tint
        // does not carry over to other drawables sharing state from the same resource. The colour
        // is resolved with no theme.
        drawable?.let { DrawableCompat.setTint(it.mutate(), ResourcesCompat.getColor(resources, colorId, null)) }
    }

    fun setTextStyle(textView: TextView, styleId: Int) = TextViewCompat.setTextAppearance(textView, styleId)
}

fun View.show() = ViewVisibility.show(this)

fun View.hide() = ViewVisibility.hide(this)

fun View.makeInvisible() = ViewVisibility.makeInvisible(this)

fun Drawable.applyBackgroundColor(resources: Resources, colorId: Int) = ViewVisibility.tintDrawable(this, resources, colorId)

fun Resources.getDrawableCompat(id: Int, theme: Resources.Theme?) = ViewVisibility.loadDrawable(this, id, theme)
