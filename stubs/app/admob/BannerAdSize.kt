// Stand-in for the ad SDK's AdSize, which the app's code names app.admob.BannerAdSize: the banner's
// size in dp.
package app.admob

class BannerAdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = BannerAdSize(320, 50)
    }
}
