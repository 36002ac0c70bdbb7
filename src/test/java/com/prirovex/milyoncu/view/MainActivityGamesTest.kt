/*
 * Drives sign-in and the Play Games screens through the app's own UI against the shared
 * PlayGamesService, which is reset around each test. answerScreen takes the activity the app
 * started for a result and builds it under Robolectric. It ends that screen by its first button or
 * by back and feeds the result to MainActivity, so each sign-in or games screen runs through the
 * result path. The tests cover sign-in from the join button and the menu, cancelled and failed
 * sign-in, sign-in on resume, points sync after a round, and the games screens signed in and out.
 */
package com.prirovex.milyoncu.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.achievements.AchievementEntry
import app.screens.StartFragmentTest.Companion.open
import app.screens.StartFragmentTest.Companion.tapInSheet
import app.screens.answerRight
import com.google.android.gms.auth.api.signin.SignInActivity
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.games.GamesScreenActivity
import com.google.android.gms.games.PlayGamesService
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.customviews.PerInfoView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in, the player panel, the Play Games screens, score sync and sign-out, through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class MainActivityGamesTest {
    private val service get() = PlayGamesService.getInstance()

    @Before
    fun reset() = service.reset()

    @After
    fun tearDown() {
        // Avatar loads started by a sign-in are let finish before the service is reset, so no
        // image loader thread is left waiting.
        TestHost.finishImageLoads()
        service.reset()
    }

    /**
     * Clicks by id and gives 500 ms of looper time for what the click starts.
     */
    private fun tap(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        TestHost.idle(500)
    }

    /**
     * Depth-first: the view itself if it is a Button, else the first Button among its children in
     * order, or null when there is none.
     */
    private fun firstButton(view: View): Button? = view as? Button
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { firstButton(group.getChildAt(it)) } }

    /** Runs the screen the app started for a result, ends it with its button (or back) and hands the result back. */
    private fun answerScreen(activity: MainActivity, pressButton: Boolean = true): Intent {
        // nextStartedActivityForResult consumes the recorded start, so each call handles exactly
        // one screen.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // The screen is built from the class named in the intent's component and gets that same
        // intent.
        val screen = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
        if (pressButton) firstButton(screen.window.decorView)!!.performClick() else screen.onBackPressed()
        // Hands the screen's result code and data back to MainActivity against the original
        // request, as the system does when the screen finishes.
        shadowOf(activity).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        TestHost.idle(500)
        return started
    }

    private fun panel(activity: MainActivity) = activity.findViewById<PerInfoView>(R.id.perInfoView)

    private val board get() = RuntimeEnvironment.getApplication().getString(R.string.leaderboard_leaderboard)

    @Test
    fun joinButtonSignsInAndPanelShowsPlayerPointsAndAvatar() {
        // The score is on the service before launch, but no one is signed in, so the panel stays
        // hidden until sign-in reads the 1500.
        service.submitScore(board, 1500, null)
        val activity = TestHost.launchApp()
        assertFalse(panel(activity).isShown)

        tap(activity, R.id.btnJoinUs)
        assertEquals(SignInActivity::class.java.name, answerScreen(activity).component!!.className)

        assertTrue(panel(activity).isShown)
        assertFalse(activity.findViewById<View>(R.id.btnJoinUs).isShown)
        assertEquals("Oyunçu", panel(activity).name)
        assertEquals("1500", panel(activity).points)
        val avatar = panel(activity).findViewById<ImageView>(R.id.ivImage)
        // The avatar decodes off the main thread, so the test waits for a drawable to be set.
        TestHost.idleUntil { avatar.drawable != null }
        assertTrue(avatar.isShown)
    }

    @Test
    fun menuConnectButtonSignsInAndMenuShowsPlayer() {
        val activity = TestHost.launchApp()
        tapInSheet(activity, open(activity, R.id.btnMenu, "FRAG_DLG_MENU"), R.id.btnConnectGoogle)
        answerScreen(activity)

        val menu = open(activity, R.id.btnMenu, "FRAG_DLG_MENU").requireView()
        assertEquals("Oyunçu", menu.findViewById<TextView>(R.id.txtPlayerName).text.toString())
        // With no score on the service, the menu's status reads 0.
        assertEquals("0", menu.findViewById<TextView>(R.id.txtStatus).text.toString())
        assertTrue(menu.findViewById<View>(R.id.ivPersonImage).isShown)
        assertFalse(menu.findViewById<View>(R.id.btnConnectGoogle).isShown)
    }

    @Test
    fun cancelledSignInStaysQuietOtherFailureShowsErrorDialog() {
        val activity = TestHost.launchApp()
        tap(activity, R.id.btnJoinUs)
        // Back ends the sign-in screen as cancelled; the join button stays, and no error dialog
        // appears.
        answerScreen(activity, pressButton = false)
        assertTrue(activity.findViewById<View>(R.id.btnJoinUs).isShown)
        assertNull(activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_GENERAL"))

        tap(activity, R.id.btnJoinUs)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // A result carrying the NETWORK_ERROR status is handled as a failure other than
        // cancelling: the general dialog shows the other-error text, and no account is kept.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().putExtra(SignInActivity.EXTRA_STATUS_CODE, CommonStatusCodes.NETWORK_ERROR))
        TestHost.idle(500)
        val dialog = activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_GENERAL")!!.requireView()
        assertEquals(activity.getString(R.string.signin_other_error), dialog.findViewById<TextView>(R.id.tvGeneralContent).text.toString())
        assertTrue(activity.findViewById<View>(R.id.btnJoinUs).isShown)
        assertNull(service.signedInAccount)
    }

    @Test
    fun silentSignInOnResumeRestoresPlayerWithServerScore() {
        // Signed in on an earlier run; the server score is read only by the sign-in on resume.
        service.signIn()
        service.submitScore(board, 2500, null)
        val activity = TestHost.launchApp()
        assertEquals("Oyunçu", panel(activity).name)
        assertEquals("2500", panel(activity).points)
        assertFalse(activity.findViewById<View>(R.id.btnJoinUs).isShown)
    }

    @Test
    fun endedRoundAddsPointsToLeaderboardUnlocksAndSavesProgressForNextSignIn() {
        service.signIn()
        service.submitScore(board, 1500, null)
        val activity = TestHost.launchApp()
        // One right answer at level 1 is worth 100 points.
        activity.answerRight(TestHost.startRound(activity))
        // Leaving the round at level 1 keeps its 100 points.
        tap(activity, R.id.btnBack)
        // Going home from the game dialog ends the round and reports its result.
        activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_GAME")!!.requireView().findViewById<View>(R.id.btnHome).performClick()
        TestHost.idle(1000)

        // 1500 from the service plus the round's 100.
        assertEquals(1600L, service.getPlayerScore(board, 2, 0).rawScore)
        val achievements = service.getAchievements(false).associateBy { it.achievementId }
        assertEquals(AchievementEntry.STATE_UNLOCKED, achievements.getValue("achievement_starter").state)
        // This entry is absent from the service's list, because nothing was reported for it.
        assertFalse("achievement_nonlosing_1000" in achievements)
        assertEquals(1, achievements.getValue("achievement_hardworker_1").currentSteps)
        assertEquals(1, achievements.getValue("achievement_hardworker_2").currentSteps)
        assertEquals("1600", panel(activity).points)

        // The progress is kept on the device for this player: a later start reads it back, though the service lost it.
        service.reset()
        service.signIn()
        val again = TestHost.launchApp()
        val progress = TestHost.mainModel(again).getGameProgress()!!
        // These values come from the device's save for this player, since the service was reset
        // before this launch.
        assertEquals(1600L, progress.easyMode.value)
        assertEquals(1, progress.achHardworkerSteps.value)
        assertEquals("1600", panel(again).points)
    }

    @Test
    fun gamesScreensOpenWhenSignedInAndOfferSignInWhenNot() {
        val activity = TestHost.launchApp()
        tapInSheet(activity, open(activity, R.id.btnLeaderboard, "FRAG_DLG_ACH_LEADER"), R.id.ACHIEVEMENTS_ITEM)
        // Signed out, the achievements item shows a not-available message in place of a games
        // screen.
        assertEquals(activity.getString(R.string.achievements_not_available), activity.findViewById<TextView>(R.id.txtMessage1).text.toString())
        // Whichever of the two action buttons is visible carries the sign-in label.
        val action = listOf(R.id.btnAction1, R.id.btnAction2).map { activity.findViewById<TextView>(it) }.first { it.isShown }
        assertEquals(activity.getString(R.string.txt_sign_in), action.text.toString())
        action.performClick()
        assertEquals(SignInActivity::class.java.name, answerScreen(activity).component!!.className)

        tapInSheet(activity, open(activity, R.id.btnLeaderboard, "FRAG_DLG_ACH_LEADER"), R.id.ACHIEVEMENTS_ITEM)
        // Signed in, the item starts the games screen for a result; back ends it without changing
        // the player.
        val achievements = answerScreen(activity, pressButton = false)
        assertEquals(GamesScreenActivity.SCREEN_ACHIEVEMENTS, achievements.getStringExtra(GamesScreenActivity.EXTRA_SCREEN))
        tapInSheet(activity, open(activity, R.id.btnLeaderboard, "FRAG_DLG_ACH_LEADER"), R.id.LEADERBOARD_ITEM)
        val leaderboard = answerScreen(activity, pressButton = false)
        assertEquals(GamesScreenActivity.SCREEN_LEADERBOARD, leaderboard.getStringExtra(GamesScreenActivity.EXTRA_SCREEN))
        // The leaderboard screen is given the app's board id as an extra.
        assertEquals(board, leaderboard.getStringExtra(GamesScreenActivity.EXTRA_LEADERBOARD_ID))
        // Coming back from a games screen keeps the player.
        assertEquals("Oyunçu", panel(activity).name)
    }

    @Test
    fun signOutInGamesScreenClearsPlayerAndProgress() {
        service.signIn()
        val activity = TestHost.launchApp()
        val vm = TestHost.mainModel(activity)
        assertEquals("Oyunçu", panel(activity).name)

        tapInSheet(activity, open(activity, R.id.btnLeaderboard, "FRAG_DLG_ACH_LEADER"), R.id.LEADERBOARD_ITEM)
        // Here the games screen's button signs out, which the checks below show on the service,
        // the view model, the panel and the menu.
        answerScreen(activity)

        assertNull(service.signedInAccount)
        assertNull(vm.currentPlayer)
        assertNull(vm.getGameProgress())
        assertTrue(activity.findViewById<View>(R.id.btnJoinUs).isShown)
        // After sign-out the panel's name is empty.
        assertEquals("", panel(activity).name)
        val menu = open(activity, R.id.btnMenu, "FRAG_DLG_MENU").requireView()
        assertTrue(menu.findViewById<View>(R.id.btnConnectGoogle).isShown)
        assertFalse(menu.findViewById<View>(R.id.txtPlayerName).isShown)
    }
}
