package app.ads

/**
 * Ad unit ids (AdMob's published test units) and the cross-promotion file names.
 */
object AdConfig {
    val bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111"
    val interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712"

    val prgVersionFile = "prg_version.json"
    val prgListFile = "prg_list.json"
}
