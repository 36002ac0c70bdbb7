/*
 * Two outcomes of an ad show attempt: it failed, or none was available.
 */
package app.ads

enum class AdShowResult {
    FAILED_TO_SHOW,
    THERE_IS_NOT_ONE_AVAILABLE
}
