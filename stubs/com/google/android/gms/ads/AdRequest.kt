// Stand-in for the Google Mobile Ads SDK's AdRequest (the ad SDK is not served): an empty request
// built with AdRequest.Builder().build(), plus the error code the stand-in ads report on a failed load.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        /** Reported by the stand-in ads when a test makes a load fail. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
