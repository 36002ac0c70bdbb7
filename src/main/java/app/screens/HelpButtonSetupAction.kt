package app.screens

import app.resources.ViewIds
import com.prirovex.milyoncu.view.customviews.HelpBtnView

// Runs the help buttons one after another
internal class HelpButtonSetupAction(private val fragment: GameFragment) : () -> Unit {
    override fun invoke() {
        // Starts with the first button; if there is no view, nothing in the chain runs.
        val helpBtn = fragment.view?.findViewById<HelpBtnView>(ViewIds.helpBtnFirst)
        helpBtn?.runAfterHelp(HelpButtonAction(fragment))
    }
}
