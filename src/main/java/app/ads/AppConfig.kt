package app.ads

/**
 * Fixed settings of the app: names, ad unit, version, social handles and the Remote Config
 * defaults of the service addresses.
 */
object AppConfig {
    /** Name of the question database in the app's databases folder. */
    val dbName = "milyoncu_questions.db"

    /** AdMob's published sample unit for rewarded ads. */
    val rewardedAdUnitId = "ca-app-pub-3940256099942544/5224354917"

    /** The manifest's versionCode. */
    const val versionCode = 1

    const val packageName = "milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar"

    /** Twitter handle of the app. */
    const val appTag = "MilyoncuAz"

    /** VK page of the game (the same handle as on Twitter); null would hide the VK item. */
    val gameTag: String? = appTag

    /** The policy page ships in the assets. */
    const val privacyPolicyUrl = "file:///android_asset/privacy_policy.html"

    /** The project runs no update or cross-promotion service: empty until Remote Config names one. */
    const val updaterUrl = ""
    const val adsBaseUrl = ""
}
