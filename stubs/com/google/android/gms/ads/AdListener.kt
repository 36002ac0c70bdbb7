// Stand-in for the Google Mobile Ads SDK's AdListener: the load outcome of a banner or an
// interstitial.
package com.google.android.gms.ads

abstract class AdListener {
    abstract fun onAdLoaded()

    abstract fun onAdFailedToLoad(errorCode: Int)
}
