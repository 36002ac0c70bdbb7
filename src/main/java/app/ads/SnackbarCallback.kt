/*
 * Tracks a custom snackbar's lifetime for Espresso and picks which of its two layouts stays
 * visible. onShown increments the activity's idling resource and onDismissed decrements it, so
 * tests wait while a snackbar is on screen. A null resource skips both steps.
 */
package app.ads

import android.util.Log
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.test.espresso.idling.CountingIdlingResource
import app.views.ViewVisibility.hide
import com.google.android.material.snackbar.Snackbar
import com.prirovex.milyoncu.view.MainActivity

/**
 * SnackBar Callback ...
 * SnackBar'ın gösterilmesi ve kapatılmasıyla olan Callback'leri yakalamak için
 * kullanıyoruz (Espresso test ve idle resourcea'larını bunun için koyduk)
 */
internal class SnackbarCallback(
    private val activity: MainActivity,
    private val textView: TextView,
    private val snackBar2: ConstraintLayout,
    private val snackBar1: ConstraintLayout
) : Snackbar.Callback() {

    override fun onDismissed(bar: Snackbar?, @DismissEvent event: Int) {
        super.onDismissed(bar, event)
        val idlingResource: CountingIdlingResource? = activity.generalIdlingResource
        idlingResource?.decrement()
    }

    override fun onShown(bar: Snackbar?) {
        super.onShown(bar)
        val idlingResource: CountingIdlingResource? = activity.generalIdlingResource
        idlingResource?.increment()

        Log.i(
            DialogType.logTag,
            "SnackBar text Linecount = " + textView.lineCount
        )

        // The line count is read once the snackbar is shown and laid out. A message that wraps
        // onto three lines hides snackBar2 and keeps snackBar1, while one or two lines hide
        // snackBar1.
        if (textView.lineCount > 2) {
            hide(snackBar2)
        } else {
            hide(snackBar1)
        }
    }
}
