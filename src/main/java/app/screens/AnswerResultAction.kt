/*
 * Ad-result callback for GameFragment: only AdResult.ACTION_WASNT_OPENED raises the main view
 * model's interstitialCountForFirstMode by one, and every other result is ignored.
 */
package app.screens

import app.ads.AdResult

internal class AnswerResultAction(private val fragment: GameFragment) :
    (AdResult) -> Unit {
    fun onActionResult(result: AdResult) {
        // Count the interstitial that wasn't opened
        if (result == AdResult.ACTION_WASNT_OPENED) {
            val mainViewModel = fragment.mainViewModel
            mainViewModel.interstitialCountForFirstMode++
        }
    }

    /**
     * Lets the object be passed as an (AdResult) -> Unit callback.
     */
    override operator fun invoke(o: AdResult) {
        onActionResult(o)
    }
}
