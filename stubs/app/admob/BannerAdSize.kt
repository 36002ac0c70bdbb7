// Stand-in for the ad SDK's AdSize, which the app's code names app.admob.BannerAdSize: the banner's
// height in dp.
package app.admob

class BannerAdSize(val height: Int) {
    companion object {
        @JvmField
        val BANNER = BannerAdSize(50)
    }
}
