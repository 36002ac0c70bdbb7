/*
 * Finds btnHelpTwoAttempts and calls runAfterHelp with EmptyAction, which ends the chain; a
 * missing view or button makes it a no-op.
 */
package app.screens

import com.prirovex.milyoncu.view.customviews.HelpBtnView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

internal class HelpButtonClickAction(private val fragment: GameFragment) : () -> Unit {
    override fun invoke() {
        val helpBtn = fragment.view?.findViewById<HelpBtnView>(R.id.btnHelpTwoAttempts)
        helpBtn?.runAfterHelp(EmptyAction)
    }
}
