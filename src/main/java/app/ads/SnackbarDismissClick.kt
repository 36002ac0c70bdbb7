/*
 * Click handler for snackbar action buttons: it runs the caller's action first, then dismisses the
 * snackbar.
 */
package app.ads

import android.view.View
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissClick (
    private val action: () -> Unit,
    private val snackbar: Snackbar
) {
    fun onActionClick(view: View) {
        action.invoke()
        snackbar.dismiss()
    }
}
