/*
 * Robolectric tests of MainActivity's start screen: when the rate dialog appears over repeated
 * visits, how a missing connection holds it back, and what back does for a new or a frequent user.
 * A visit swaps in the About fragment and presses back. rateDialogCame then dismisses any rate
 * dialog with its cancel button, so the next visit starts clean. Preferences from TestHost are
 * written before launching and read after visits.
 */
package com.prirovex.milyoncu.view

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import app.ads.PrefKeys
import app.screens.AboutFragment
import com.google.android.gms.games.PlayGamesService
import com.prirovex.milyoncu.TestHost
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private val prefs = TestHost.prefs()

    @Before
    fun reset() {
        PlayGamesService.getInstance().reset()
    }

    /** Leaves the start screen for About and comes back: one more start-screen visit. Gives whether the rate dialog came. */
    private fun visitAgain(activity: MainActivity): Boolean {
        activity.replaceFragment(R.id.container, AboutFragment.newInstance(), "FRAG_DLG_ABOUT", 0, 0, 0, 0)
        TestHost.idle(100)
        activity.onBackPressed()
        TestHost.idle(100)
        return rateDialogCame(activity)
    }

    private fun rateDialogCame(activity: MainActivity): Boolean {
        // No fragment with the rate tag means no prompt this visit. Otherwise cancel is clicked
        // and the tag must be gone, so a later visit cannot see a stale dialog.
        val rate = activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_RATE") ?: return false
        rate.requireView().findViewById<View>(R.id.btnCancel).performClick()
        TestHost.idle(100)
        assertNull(activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_RATE"))
        return true
    }

    @Test
    fun rateDialogComesOnFourthVisitThenEveryEleventhWithNetwork() {
        val activity = TestHost.launchApp()
        // Index 0 is the launch itself, so index i is visit i+1. The prompt is expected on visits
        // 4 and 15, eleven apart.
        val visits = listOf(rateDialogCame(activity)) + (2..15).map { visitAgain(activity) }
        assertEquals(listOf(4, 15), visits.indices.filter { visits[it] }.map { it + 1 })

        // Offline the due prompt waits (the count stays) until a visit with a connection.
        repeat(10) { visitAgain(activity) }
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // The live network is kept so it can be restored after the offline visits.
        @Suppress("DEPRECATION") val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(visitAgain(activity))
        assertFalse(visitAgain(activity))
        assertEquals(14, prefs.getInt(PrefKeys.rateRequestCountKey(), 0))
        shadowOf(connectivity).setActiveNetworkInfo(network)
        assertTrue(visitAgain(activity))
    }

    @Test
    fun backOnStartLeavesForNewUserAndAsksFrequentUser() {
        // The 4th launch is still a new user's; from the 5th on the user is frequent.
        prefs.edit().putInt(PrefKeys.launchCountKey(), 3).commit()
        val newUser = TestHost.launchApp()
        newUser.onBackPressed()
        assertTrue(newUser.isFinishing)

        // This second launch in the same test is the 5th, so back opens the cross-promotion exit
        // dialog instead of finishing.
        val frequent = TestHost.launchApp()
        frequent.onBackPressed()
        assertFalse(frequent.isFinishing)
        val exit = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(frequent.getString(R.string.crosspromo_exit_question), shadowOf(exit).message.toString())
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle(100)
        assertTrue(frequent.isFinishing)
    }
}
