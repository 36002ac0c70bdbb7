/*
 * Finds btnHelpGenius and hands its runAfterHelp a HelpButtonClickAction; when the fragment has no
 * view or no such button, nothing happens.
 */
package app.screens

import com.prirovex.milyoncu.view.customviews.HelpBtnView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

internal class HelpButtonAction(private val fragment: GameFragment) : () -> Unit {
    override fun invoke() {
        val helpBtn = fragment.view?.findViewById<HelpBtnView>(R.id.btnHelpGenius)
        helpBtn?.runAfterHelp(HelpButtonClickAction(fragment))
    }
}
