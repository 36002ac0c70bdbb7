package app.ads

import com.google.android.material.snackbar.Snackbar
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

/**
 * Preference keys, log tags and the fixed game values the screens share.
 */
object PrefKeys {
    const val logTag = "Milyoncu"
    const val gameTag = "MilyoncuGame"
    const val menuTag = "MilyoncuMenu"
    const val levelTag = "MilyoncuLevel"
    const val errorTag = "MilyoncuError"

    fun logTag() = logTag
    fun mainLogTag() = "MilyoncuMain"
    fun signInLogTag() = "MilyoncuSignIn"

    /** Counts signed-out game exits for the sign-in reminder; not the app launch counter. */
    const val signInReminderCountKey = "PREF_KEY_SIGN_IN_REMINDER_COUNT"
    fun launchCountKey() = "PREF_KEY_LAUNCH_COUNT"
    const val helpInfoShownKey = "PREF_KEY_HELP_INFO_SHOWN"
    fun helpInfoOpenedKey() = helpInfoShownKey
    fun rateSentKey() = "PREF_KEY_RATE_SENT"
    fun rateActedKey() = rateSentKey()
    fun rateRequestCountKey() = "PREF_KEY_RATE_REQUEST_NUMBER"
    fun lastSignedUserIdKey() = "PREF_KEY_LAST_SIGNED_USER_ID"
    fun lastSignedUserScoreKey() = "PREF_KEY_LAST_SIGNED_USER_SCORE"
    fun keyPrefix() = "PREF_KEY_PROGRESS"
    fun easyModeKey() = "PREF_KEY_EASY_MODE"
    fun firstModeCountKey() = "PREF_KEY_INTERSTITIAL_COUNT_FIRST_MODE"
    fun secondModeCountKey() = "PREF_KEY_INTERSTITIAL_COUNT_SECOND_MODE"
    fun soundEnabledKey() = "PREF_KEY_SOUND_ENABLED"
    fun musicEnabledKey() = "PREF_KEY_MUSIC_ENABLED"
    fun playerIdKey() = "PREF_KEY_PLAYER_ID"

    /** 2: the help count is shown, 1: the help is available through a video ad, 0: none left. */
    const val initialHelpCount = 2

    /** Test mode: the level the game shows and the slot that holds the right answer. */
    const val currentLevelIndex = 0
    const val correctAnswerIndex = 0
    fun randomIndex() = correctAnswerIndex
    const val maxPrize = "1 000 000"

    const val snackbarInfo = Snackbar.LENGTH_SHORT
    const val snackbarSuccess = Snackbar.LENGTH_SHORT
    const val snackbarWarning = Snackbar.LENGTH_LONG
    const val snackbarError = Snackbar.LENGTH_LONG
    fun snackbarDuration() = Snackbar.LENGTH_LONG

    enum class HelpType { REFRESH, FIFTY_FIFTY, EYE_SHOW, GENIUS, TWO_ATTEMPTS }

    enum class SoundResource(val resId: Int) {
        ANSWER_SELECT(R.raw.answer_select),
        ANSWER_CORRECT(R.raw.answer_correct),
        ANSWER_WRONG(R.raw.answer_wrong),
        USE_HELP(R.raw.use_help),
        WIN_FINAL_FANFARE(R.raw.win_final_fanfare),
        WIN_UNLOST_FANFARE(R.raw.win_unlost_fanfare)
    }
}
