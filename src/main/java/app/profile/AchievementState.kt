/*
 * Stores per-player score and achievement progress in SharedPreferences as one Gson JSON string.
 * load and save must be given the same app and player ids, because both build the key from them.
 * Each progress value is a TrackedValue, so its pristine flag is stored in the JSON along with the
 * value. save also writes the easy-mode value on its own under a separate key.
 */
package app.profile

import android.content.SharedPreferences
import app.ads.PrefKeys
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class AchievementState {
    companion object StateRepository {
        private const val TOTAL_SCORE_KEY = "total_score"
        private const val RECORD_SCORE_KEY = "record_score"
        private const val SAMPLE_TEST_KEY = "sample_test"

        /**
         * Falls back to the JSON of a fresh instance when no entry exists, so a first load yields
         * default zero and false values. Malformed JSON is reported to Crashlytics and also yields
         * a fresh instance.
         */
        fun load(prefs: SharedPreferences, appId: String, playerId: String): AchievementState {
            val gsonInstance = Gson()
            val json = prefs.getString(storageKey(appId, playerId), gsonInstance.toJson(AchievementState()))
            return try {
                gsonInstance.fromJson(json, AchievementState::class.java)
            } catch (e: JsonSyntaxException) {
                FirebaseCrashlytics.getInstance().recordException(e);
                AchievementState()
            }
        }

        /**
         * With app id "app1" and player id "p7", the key is the PrefKeys prefix followed by
         * "-app1-p7".
         */
        private fun storageKey(appId: String, playerId: String): String =
            "${PrefKeys.keyPrefix()}-$appId-$playerId"
    }

    val totalScore = TrackedValue(value = 0)
    val easyMode = TrackedValue(value = 0L)

    /**
     * Serializes the whole object, including every TrackedValue with its pristine flag, under the
     * per-player key.
     */
    fun save(prefs: SharedPreferences, appId: String, playerId: String) {
        val gsonInstance = Gson()
        val json = gsonInstance.toJson(this)
        prefs.edit().putString(storageKey(appId, playerId), json).apply()
        // Runs as a second, separate edit, so the easy-mode key is written independently of the
        // JSON entry.
        prefs.edit().putLong(PrefKeys.easyModeKey(), easyMode.value).apply()
    }

    val achStarter = TrackedValue(value = false)
    val achNotLosing1000 = TrackedValue(value = false)
    val achNotLosing32000 = TrackedValue(value = false)
    val achNotLosing1000000 = TrackedValue(value = false)
    val achHardworkerSteps = TrackedValue(value = 0)

    /**
     * Gives a debug dump of each tracked value with its pristine flag; totalScore is not included.
     */
    override fun toString(): String {
        var result = ""
        result += "MEasyMode = ${easyMode.value} ${easyMode.isPristine()}\n"
        result += "achStarter = ${achStarter.value} ${achStarter.isPristine()}\n"
        result += "achNotLosing1000 = ${achNotLosing1000.value} ${achNotLosing1000.isPristine()}\n"
        result += "achNotLosing32000 = ${achNotLosing32000.value} ${achNotLosing32000.isPristine()}\n"
        result += "achNotLosing1000000 = ${achNotLosing1000000.value} ${achNotLosing1000000.isPristine()}\n"
        result += "achHardworkerSteps = ${achHardworkerSteps.value} ${achHardworkerSteps.isPristine()}\n"
        return result
    }
}
