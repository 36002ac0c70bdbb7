/*
 * Extension readers on FirebaseRemoteConfig for the keys that ReadOnlyConfigMap gives defaults to.
 * Numeric values are narrowed to Int through NumberUtils.longToInt, and the call mode is mapped to
 * AdMode.
 */
package app.ads

import app.util.NumberUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

fun FirebaseRemoteConfig.getUpdaterServicePath(): String =
    getString("K_ANDROID_APP_UPDATER_SERVICE_PATH")

fun FirebaseRemoteConfig.getCrossPromoterRootPath(): String =
    getString("K_APP_CROSS_PROMOTER_ROOT_PATH")

fun FirebaseRemoteConfig.getDeveloperMailUrl(): String =
    getString("K_DEVELOPER_MAIL_URL")

/**
 * Only the two known mode values map directly; any other number falls back to FIRST_MODE.
 */
fun FirebaseRemoteConfig.getInterstitialCallMode(): AdMode =
    when (NumberUtils.longToInt(getLong("K_INTERSTITIAL_CALL_MODE"))) {
        AdMode.FIRST_MODE.value -> AdMode.FIRST_MODE
        AdMode.SECOND_MODE.value -> AdMode.SECOND_MODE
        else -> {
            AdMode.FIRST_MODE
        }
    }

fun FirebaseRemoteConfig.getFirstModeFreeSteps(): Int =
    NumberUtils.longToInt(getLong("K_INTERSTITIAL_FREE_STEPS_FIRST_MODE"))

fun FirebaseRemoteConfig.getSecondModeFreeSteps(): Int =
    NumberUtils.longToInt(getLong("K_INTERSTITIAL_FREE_STEPS_SECOND_MODE"))

fun FirebaseRemoteConfig.getPrivacyPolicyUrl(): String =
    getString("K_URL_PRIVACY_POLICY")
