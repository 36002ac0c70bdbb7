/*
 * Starts the chain: btnHelpEyeShow gets HelpButtonAction, which gives btnHelpGenius a
 * HelpButtonClickAction, which gives btnHelpTwoAttempts EmptyAction.
 */
package app.screens

import com.prirovex.milyoncu.view.customviews.HelpBtnView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

// Runs the help buttons one after another
internal class HelpButtonSetupAction(private val fragment: GameFragment) : () -> Unit {
    override fun invoke() {
        val helpBtn = fragment.view?.findViewById<HelpBtnView>(R.id.btnHelpEyeShow)
        helpBtn?.runAfterHelp(HelpButtonAction(fragment))
    }
}
