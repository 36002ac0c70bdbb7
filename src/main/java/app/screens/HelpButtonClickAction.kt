package app.screens

import app.resources.ViewIds
import com.prirovex.milyoncu.view.customviews.HelpBtnView

/**
 * Last step of the chain: runs the third help button, then nothing.
 */
internal class HelpButtonClickAction(private val fragment: GameFragment) : () -> Unit {
    override fun invoke() {
        val helpBtn = fragment.view?.findViewById<HelpBtnView>(ViewIds.helpBtnThird)
        helpBtn?.runAfterHelp(EmptyAction)
    }
}
