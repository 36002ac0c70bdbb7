/*
 * Callback that calls launchSignIn on the given MainActivity when invoked.
 */
package app.screens

import com.prirovex.milyoncu.view.MainActivity

internal class OpenMainMenuAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.launchSignIn()
    }
}
