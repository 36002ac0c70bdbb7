package app.ads

/**
 * Ad network providers; value is the number stored in the config.
 */
enum class AdNetwork(val value: Int) {
    ADMOB(1)
}
