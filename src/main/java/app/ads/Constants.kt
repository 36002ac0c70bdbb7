package app.ads

/** Log tag and the kinds of rewarded-ad suggestion, each with the key of its "don't ask again" flag. */
object Constants {
    fun logTag() = PrefKeys.logTag

    enum class RewardedAdSuggestType(val prefKey: String) {
        HELP_BTNS("PREF_KEY_DONT_ASK_HELP_BTNS"),
        SECOND_CHANCE("PREF_KEY_DONT_ASK_SECOND_CHANCE"),
        BONUS("PREF_KEY_DONT_ASK_BONUS")
    }
}
