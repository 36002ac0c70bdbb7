package app.ads

/**
 * How a requested interstitial ended: shown and closed, or not opened at all (none was loaded).
 */
enum class AdResult {
    ACTION_CLOSED,
    ACTION_WASNT_OPENED
}
