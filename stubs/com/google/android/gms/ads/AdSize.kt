// Stand-in for the Google Mobile Ads SDK's AdSize: the banner's height in dp.
package com.google.android.gms.ads

class AdSize(val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(50)
    }
}
