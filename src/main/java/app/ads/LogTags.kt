package app.ads

/** Log tags of the splash and start screens. */
object LogTags {
    const val splashTag = "MilyoncuSplash"
    const val screenTag = "MilyoncuScreen"
}
