/*
 * Drives the rate dialog under Robolectric from the launched app. It opens the dialog and checks
 * that submit starts disabled. It then moves from a two-star to a five-star rating to see the
 * message field give way to the store hint, and submits. After that it checks that the dialog
 * closed, that a view intent for the app's market page was started, that the feedback body reached
 * analytics, and that a later due rate request does not reopen the dialog.
 */
package app.screens

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.ads.PrefKeys
import com.google.firebase.analytics.FirebaseAnalytics
import com.prirovex.milyoncu.TestHost
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateDialogFragmentTest {
    @Test
    fun highRatingIsSentOpensStoreAndStopsPrompts() {
        val activity = TestHost.launchApp()
        val analytics = FirebaseAnalytics.getInstance(activity)
        // Events logged before the dialog opens are skipped by count, so the single() lookup below
        // sees only this run's rate_message and fails on none or two.
        val before = analytics.events.size
        activity.showRateDialog()
        // Lets the dialog's fragment transaction commit on the main looper before its view is
        // looked up.
        TestHost.idle(300)
        val rate = activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_RATE")!!.requireView()
        val submit = rate.findViewById<TextView>(R.id.btnSubmit)
        // No star is chosen yet, so submit is disabled.
        assertFalse(submit.isEnabled)

        // A low rating asks for a message; a high one points at the store instead.
        rate.findViewById<View>(R.id.btnStar2).performClick()
        assertTrue(rate.findViewById<View>(R.id.groupEtYourMessage).visibility == View.VISIBLE)
        rate.findViewById<View>(R.id.btnStar5).performClick()
        assertTrue(rate.findViewById<View>(R.id.groupEtYourMessage).visibility != View.VISIBLE)
        assertTrue(rate.findViewById<View>(R.id.tvMessageForPlayStore).visibility == View.VISIBLE)
        // With five stars the submit label becomes the open-store text, and one press both closes
        // the dialog and starts the store.
        assertEquals(activity.getString(R.string.dlg_rate_btn_open_play_store), submit.text.toString())
        submit.performClick()
        TestHost.idle(300)

        assertNull(activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_RATE"))
        // nextStartedActivity hands back the oldest unread started intent, which here is the one
        // submit launched.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
        // No mail server runs here, so the feedback mail's body lands in analytics.
        TestHost.idleUntil { analytics.events.drop(before).any { it.name == "rate_message" } }
        val body = analytics.events.drop(before).single { it.name == "rate_message" }.params!!.getString("message")!!
        // The body opens with the star count and a fixed message body, each quoted and ending in a
        // comma; the lines after them are not checked here.
        assertTrue(body.startsWith("star = \"5\",\nmessage_body = \"Play Store opened\","))

        // A sent rating stops the prompts, even when the counter is due.
        val prefs = TestHost.prefs()
        // The counter is set to 3, and the check below shows that handleRateRequest left it at 3
        // instead of counting on.
        prefs.edit().putInt(PrefKeys.rateRequestCountKey(), 3).commit()
        activity.handleRateRequest(true)
        TestHost.idle(300)
        assertNull(activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_RATE"))
        assertEquals(3, prefs.getInt(PrefKeys.rateRequestCountKey(), 0))
    }
}
