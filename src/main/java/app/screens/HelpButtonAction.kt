package app.screens

import app.resources.ViewIds
import com.prirovex.milyoncu.view.customviews.HelpBtnView

/**
 * Second step: runs the second help button, then hands off to the third.
 */
internal class HelpButtonAction(private val fragment: GameFragment) : () -> Unit {
    override fun invoke() {
        val helpBtn = fragment.view?.findViewById<HelpBtnView>(ViewIds.helpBtnSecond)
        helpBtn?.runAfterHelp(HelpButtonClickAction(fragment))
    }
}
