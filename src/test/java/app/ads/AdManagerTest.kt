/*
 * Robolectric tests of ads during a round: interstitial counting in first and second mode,
 * rewarded videos that close early or fail to show, a second chance without a video, and the
 * banner container. The ad classes expose static failure switches that the tests set before
 * acting. Each test launches MainActivity, starts a round through TestHost, taps views and then
 * advances the looper with TestHost.idle before asserting.
 */
package app.ads

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import app.game.AnswerState
import app.screens.acceptRewardedAd
import app.screens.answerRight
import app.screens.gameDialog
import app.screens.launchQuiet
import app.screens.shows
import app.screens.tap
import app.screens.tapAnswer
import app.screens.texts
import app.screens.wrongIndex
import app.viewmodel.GameViewModel
import app.viewmodel.MainViewModel
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private lateinit var activity: MainActivity
    private lateinit var main: MainViewModel
    private lateinit var game: GameViewModel

    /**
     * The switches are static and would carry into later tests in the same process, so every one
     * goes back to false after each test.
     */
    @After
    fun resetSwitches() {
        RewardedAd.failToLoad = false
        RewardedAd.failToShow = false
        RewardedAd.closeEarly = false
        InterstitialAd.failToLoad = false
        AdView.failToLoad = false
    }

    /** Launches the app with [stepsSoFar] interstitial steps persisted from earlier sessions and starts a round. */
    private fun startRound(stepsSoFar: Int = 0) {
        // commit writes the count synchronously, so it is stored before the launch reads it.
        TestHost.prefs().edit().putInt(PrefKeys.firstModeCountKey(), stepsSoFar).commit()
        activity = launchQuiet()
        main = TestHost.mainModel(activity)
        game = TestHost.startRound(activity)
    }

    private fun answerRight() = activity.answerRight(game)

    /** Taps fifty-fifty; its last use opens the rewarded-ad suggestion. */
    private fun tapFiftyFifty() {
        activity.findViewById<View>(R.id.btnHelpFiftyFifty).tap()
        // Advances the looper 500 ms, so the tap's effects have run before anything is checked.
        TestHost.idle(500)
    }

    /**
     * SIMPLE slots are the answers still offered; the count shows how many a fifty-fifty left.
     */
    private fun simpleAnswers() = game.answerStates.filterValues { it.value == AnswerState.SIMPLE }.keys

    /**
     * True when any text in the activity window's view tree contains the string resource.
     */
    private fun showsText(res: Int) = activity.window.decorView.texts().any { it.contains(activity.getString(res)) }

    @Test
    fun interstitialComesOnlyOnceEnoughStepsWereCounted() {
        startRound(stepsSoFar = 5)
        // The start of the round counts one step on top of the stored value: 5 + 1 = 6, and three
        // answers make 9.
        assertEquals(6, main.interstitialCountForFirstMode)
        repeat(3) { answerRight() }
        // Level 2 is answered, but 9 steps are fewer than the 10 free steps: no interstitial, the next question came.
        assertEquals(9, main.interstitialCountForFirstMode)
        assertEquals(0, main.interstitialAd.shownCount)

        // The tenth step reaches the threshold: one interstitial shows, the stored count restarts
        // at 0, and another ad is already loaded.
        answerRight()
        assertEquals(1, main.interstitialAd.shownCount)
        assertEquals(0, TestHost.prefs().getInt(PrefKeys.firstModeCountKey(), -1))
        assertTrue(main.interstitialAd.isLoaded)

        // The next answer counts 1 and shows nothing more.
        answerRight()
        assertEquals(1, main.interstitialAd.shownCount)
        assertEquals(1, main.interstitialCountForFirstMode)
    }

    @Test
    fun withoutAnInterstitialTheNextQuestionStillComes() {
        InterstitialAd.failToLoad = true
        // From 9, the start makes 10, and three answers make 13.
        startRound(stepsSoFar = 9)
        // Each answer waits for the next level's question.
        repeat(3) { answerRight() }
        assertEquals(0, main.interstitialAd.shownCount)
        // Nothing was shown, so the count is not started over.
        assertEquals(13, main.interstitialCountForFirstMode)
    }

    @Test
    fun secondModeShowsAnInterstitialOnlyAtTheRoundsEnd() {
        // Two second-mode games are stored, and 20 first-mode steps would already be past that
        // mode's threshold. So no ad after three answers shows that second mode ignores answer
        // steps.
        TestHost.prefs().edit().putInt(PrefKeys.secondModeCountKey(), 2).commit()
        startRound(stepsSoFar = 20)
        // The served mode (the next launch sets the defaults again).
        main.remoteConfig.setDefaultsAsync(ReadOnlyConfigMap(activity) + ("K_INTERSTITIAL_CALL_MODE" to AdMode.SECOND_MODE.value))
        repeat(3) { answerRight() }
        assertEquals(0, main.interstitialAd.shownCount)

        activity.tapAnswer(game.wrongIndex())
        TestHost.idle(400)
        // Three games were counted: the lost round ends with an interstitial.
        assertEquals(1, main.interstitialAd.shownCount)
        // Showing the ad starts the second-mode count over at 0.
        assertEquals(0, main.interstitialCountForSecondMode)
    }

    /** A watched video is checked in GameFragmentTest (the fifty-fifty help). */
    @Test
    fun rewardedAdClosedEarlyOrNotOpened() {
        startRound()
        tapFiftyFifty()
        // Read as a live handle; after the first tap it holds 1 through both failed videos.
        val fifty = game.helpCountsLD[PrefKeys.HelpType.FIFTY_FIFTY]!!

        // A video closed early grants nothing: the two answers stay offered, a message tells the
        // player to finish it, and the count stays at 1.
        RewardedAd.closeEarly = true
        tapFiftyFifty()
        activity.acceptRewardedAd()
        assertTrue(showsText(R.string.txt_message_ad_need_to_complete))
        assertEquals(2, simpleAnswers().size)
        assertEquals(1, fifty.value)

        RewardedAd.closeEarly = false
        RewardedAd.failToShow = true
        val manager = activity.application.getSystemService(ConnectivityManager::class.java)
        val online = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // Sets a disconnected Wi-Fi network as active, so the failed show is reported as a missing
        // connection; the previous network is kept in online to restore later.
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED
            )
        )
        tapFiftyFifty()
        activity.acceptRewardedAd()
        assertTrue(showsText(R.string.txt_message_ad_need_an_internet_connection))
        assertEquals(2, simpleAnswers().size)
        assertEquals(1, fifty.value)

        // failToShow is still set, yet with the network back the help is granted: only the correct
        // slot stays offered and the count drops to 0.
        connectivity.setActiveNetworkInfo(online)
        tapFiftyFifty()
        activity.acceptRewardedAd()
        assertEquals(setOf(game.correctIndex), simpleAnswers())
        assertEquals(0, fifty.value)
        // In place of the video an interstitial is shown.
        assertEquals(1, main.interstitialAd.shownCount)
    }

    /** A second chance is still given when the video can't be shown; the new question's timer runs to the time end. */
    @Test
    fun secondChanceWithoutTheVideoRunsTheNewQuestionsTimer() {
        // Interstitials fail as well, so the second chance comes with no ad of either kind.
        InterstitialAd.failToLoad = true
        startRound()
        activity.tapAnswer(game.wrongIndex())
        // Kept to notice by identity when a different question replaces the one answered wrong.
        val question = game.currentQuestion.value!!
        RewardedAd.failToShow = true
        activity.gameDialog()!!.requireView().findViewById<View>(R.id.btnSecondChance).tap()
        activity.acceptRewardedAd()
        TestHost.idleUntil { game.currentQuestion.value !== question && game.buttonsEnabled.value == true }
        assertNull(activity.gameDialog())

        // 30 200 ms is the 30-second limit of the first levels plus 200 ms, so the new question's
        // countdown has ended.
        TestHost.idle(30_200)
        assertTrue(activity.gameDialog()!!.shows(R.string.txt_time_end))
    }

    @Test
    fun bannerContainerShowsWhileABannerIsLoaded() {
        activity = launchQuiet()
        main = TestHost.mainModel(activity)
        val container = activity.findViewById<View>(R.id.lytAdmob)
        // On launch a banner loads, and the container is visible.
        assertEquals(true, main.bannerLoaded.value)
        assertEquals(View.VISIBLE, container.visibility)

        // Loading fails from the next load on. The container stops being shown, while the
        // placeholder stays visible.
        AdView.failToLoad = true
        TestHost.startRound(activity)
        assertEquals(false, main.bannerLoaded.value)
        assertFalse(container.isShown)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vBannerPlaceHolder).visibility)
    }
}
