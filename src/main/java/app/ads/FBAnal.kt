package app.ads

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * A button tap, with the screen it was on.
 */
fun FirebaseAnalytics.logClickButton(screen: String, button: String) {
    val params = Bundle()
    params.putString("screen", screen)
    params.putString("button", button)
    logEvent("click_button", params)
}

/**
 * An action the app started, with the screen it was started from.
 */
fun FirebaseAnalytics.logCallAction(screen: String, action: String) {
    val params = Bundle()
    params.putString("screen", screen)
    params.putString("action", action)
    logEvent("call_action", params)
}

/**
 * A feedback message that could not be mailed.
 */
fun logRateMessage(analytics: FirebaseAnalytics, message: String) {
    val params = Bundle()
    params.putString("message", message)
    analytics.logEvent("rate_message", params)
}
