package app.ads

/**
 * Log tags and fixed values of the data and ad code (not the general dialogs' enum in
 * app.screens).
 */
object DialogType {
    val logTag = "MilyoncuAds"
    val dbLogTag = "MilyoncuDb"

    /** The project's test device for ad requests; the ad stand-in serves every device alike. */
    val testDeviceId = "MILYONCU_TEST_DEVICE"

    fun tag() = "MilyoncuData"
    fun logTag() = "MilyoncuQuestions"

    /** Prefix of the excluded-question keys; the DB level follows it. */
    fun prefix() = "PREF_KEY_EXCLUDED_IDS_LEVEL_"

    /** Questions in a round: one for each prize level above the starting step. */
    fun questionSlots() = 16
}
