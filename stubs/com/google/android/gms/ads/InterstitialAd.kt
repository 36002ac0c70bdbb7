// Stand-in for the Google Mobile Ads SDK's legacy interstitial ad: constructed with a context,
// given an ad unit id, loaded, shown once. There is no ad server: a load succeeds at once, and show
// opens the interstitial and closes it at once. A test can make loads fail through the switch in the
// companion (only tests set it).
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {

    private var adUnitId: String? = null
    private var loaded = false

    /** How many interstitials were shown. */
    var shownCount = 0
        private set

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    /** True while an interstitial is loaded and not yet shown. */
    val isLoaded: Boolean
        get() = loaded

    fun loadAd(request: AdRequest, listener: AdListener) {
        if (failToLoad) {
            loaded = false
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
            return
        }
        loaded = true
        listener.onAdLoaded()
    }

    /** Opens the loaded interstitial; onClosed runs when it closes. An interstitial is shown once. */
    fun show(onClosed: () -> Unit) {
        check(loaded) { "No interstitial is loaded" }
        loaded = false
        shownCount++
        onClosed()
    }

    companion object {
        /** Test switch: every interstitial load fails, so none is ever shown. */
        @JvmStatic
        var failToLoad = false
    }
}
