// Stand-in for the Google Mobile Ads SDK's MobileAds: keeps the request configuration it is given and
// reports initialization as complete at once (there is no ad server).
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    /** The configuration last passed to setRequestConfiguration. */
    @JvmStatic
    var currentConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()
        private set

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        currentConfiguration = configuration
    }

    /** Runs onComplete at once. */
    @JvmStatic
    fun initialize(context: Context, onComplete: (() -> Unit)? = null) {
        onComplete?.invoke()
    }
}
