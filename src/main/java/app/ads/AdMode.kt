package app.ads

/**
 * Interstitial pacing modes, chosen by Remote Config: FIRST_MODE counts game steps (answers, helps,
 * new games), SECOND_MODE counts games and shows at a round's end. value is the number stored in the
 * config.
 */
enum class AdMode(val value: Int) {
    FIRST_MODE(1),
    SECOND_MODE(2)
}
