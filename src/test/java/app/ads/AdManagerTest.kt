package app.ads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.admob.BannerAdView
import app.consent.ConsentManager
import app.game.AnswerState
import app.viewmodel.GameViewModel
import app.viewmodel.MainViewModel
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
    private val answerIds = intArrayOf(R.id.btnAnswerA, R.id.btnAnswerB, R.id.btnAnswerC, R.id.btnAnswerD)

    private lateinit var activity: MainActivity
    private lateinit var main: MainViewModel
    private lateinit var game: GameViewModel

    @Before
    fun quiet() {
        // Sound off shortens the answer reveal; the looping music floods Robolectric's media player clock.
        prefs.edit().putBoolean(PrefKeys.soundEnabledKey(), false).putBoolean(PrefKeys.musicEnabledKey(), false).commit()
    }

    @After
    fun resetSwitches() {
        RewardedAd.failToLoad = false
        RewardedAd.failToShow = false
        RewardedAd.closeEarly = false
        ConsentManager.failToLoad = false
        BannerAdView.failToLoad = false
    }

    /** Launches the app with [stepsSoFar] interstitial steps persisted from earlier sessions and starts a round. */
    private fun startRound(stepsSoFar: Int = 0) {
        prefs.edit().putInt(PrefKeys.firstModeCountKey(), stepsSoFar).commit()
        activity = TestHost.launchApp()
        main = ViewModelProvider(activity).get(MainViewModel::class.java)
        game = TestHost.startRound(activity)
    }

    /** Taps the right answer and waits until the next question is up with its answers enabled. */
    private fun answerRight() {
        val level = game.levelIndex
        val question = game.currentQuestion.value
        activity.findViewById<View>(answerIds[game.correctIndex]).performClick()
        TestHost.idle(2600)
        TestHost.idleUntil {
            game.levelIndex == level + 1 && game.currentQuestion.value !== question && game.buttonsEnabled.value == true
        }
    }

    private fun tapHelp(id: Int) {
        val button = activity.findViewById<View>(id)
        assertTrue(button.isEnabled)
        button.performClick()
        TestHost.idle(500)
    }

    /** Taps the accept button of the rewarded-ad suggestion the help opened. */
    private fun acceptSuggestion() {
        val dialog = activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_REWARDED_AD_SUGGEST") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.acceptButton).performClick()
        TestHost.idle(500)
    }

    private fun simpleAnswers() = game.answerStates.filterValues { it.value == AnswerState.SIMPLE }.keys

    private fun shownTexts(view: View = activity.window.decorView): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun showsText(res: Int) = shownTexts().any { it.contains(activity.getString(res)) }

    @Test
    fun interstitialComesOnlyOnceEnoughStepsWereCounted() {
        startRound(stepsSoFar = 5)
        assertEquals(6, main.interstitialCountForFirstMode)
        repeat(3) { answerRight() }
        // Level 2 is answered, but 9 steps are fewer than the 10 free steps: no interstitial, the next question came.
        assertEquals(3, game.levelIndex)
        assertEquals(9, main.interstitialCountForFirstMode)
        assertEquals(0, main.consent.shownCount)

        answerRight()
        assertEquals(1, main.consent.shownCount)
        assertEquals(4, game.levelIndex)
        assertEquals(0, prefs.getInt(PrefKeys.firstModeCountKey(), -1))
        assertTrue(main.consent.hasConsent())

        answerRight()
        assertEquals(1, main.consent.shownCount)
        assertEquals(1, main.interstitialCountForFirstMode)
    }

    @Test
    fun withoutAnInterstitialTheNextQuestionStillComes() {
        ConsentManager.failToLoad = true
        startRound(stepsSoFar = 9)
        repeat(3) { answerRight() }
        assertEquals(3, game.levelIndex)
        assertEquals(0, main.consent.shownCount)
        // Nothing was shown, so the count is not started over.
        assertEquals(13, main.interstitialCountForFirstMode)
    }

    @Test
    fun secondModeShowsAnInterstitialOnlyAtTheRoundsEnd() {
        prefs.edit().putInt(PrefKeys.secondModeCountKey(), 2).commit()
        val config = Firebase.remoteConfig
        try {
            startRound(stepsSoFar = 20)
            config.setDefaultsAsync(ReadOnlyConfigMap(app) + ("K_INTERSTITIAL_CALL_MODE" to AdMode.SECOND_MODE.value))
            repeat(3) { answerRight() }
            assertEquals(0, main.consent.shownCount)

            val wrong = (0..3).first { it != game.correctIndex && game.answerStates[it]!!.value == AnswerState.SIMPLE }
            activity.findViewById<View>(answerIds[wrong]).performClick()
            TestHost.idle(3000)
            // Three games were counted: the lost round ends with an interstitial.
            assertEquals(1, main.consent.shownCount)
            assertEquals(0, main.interstitialCountForSecondMode)
        } finally {
            config.setDefaultsAsync(ReadOnlyConfigMap(app))
        }
    }

    @Test
    fun watchedRewardedAdAppliesTheHelp() {
        startRound(stepsSoFar = 5)
        tapHelp(R.id.btnHelpFiftyFifty)
        assertEquals(2, simpleAnswers().size)
        assertEquals(1, game.helpCountsLD[PrefKeys.HelpType.FIFTY_FIFTY]!!.value)
        assertEquals(7, main.interstitialCountForFirstMode)

        tapHelp(R.id.btnHelpFiftyFifty)
        acceptSuggestion()
        assertEquals(setOf(game.correctIndex), simpleAnswers())
        assertEquals(0, game.helpCountsLD[PrefKeys.HelpType.FIFTY_FIFTY]!!.value)
        // The watched video stands for three steps.
        assertEquals(4, main.interstitialCountForFirstMode)
    }

    @Test
    fun rewardedAdClosedEarlyOrNotOpened() {
        startRound()
        tapHelp(R.id.btnHelpFiftyFifty)
        val fifty = game.helpCountsLD[PrefKeys.HelpType.FIFTY_FIFTY]!!

        RewardedAd.closeEarly = true
        tapHelp(R.id.btnHelpFiftyFifty)
        acceptSuggestion()
        assertTrue(showsText(R.string.txt_message_ad_need_to_complete))
        assertEquals(2, simpleAnswers().size)
        assertEquals(1, fifty.value)

        RewardedAd.closeEarly = false
        RewardedAd.failToShow = true
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val online = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED
            )
        )
        tapHelp(R.id.btnHelpFiftyFifty)
        acceptSuggestion()
        assertTrue(showsText(R.string.txt_message_ad_need_an_internet_connection))
        assertEquals(2, simpleAnswers().size)
        assertEquals(1, fifty.value)

        connectivity.setActiveNetworkInfo(online)
        tapHelp(R.id.btnHelpFiftyFifty)
        acceptSuggestion()
        assertEquals(setOf(game.correctIndex), simpleAnswers())
        assertEquals(0, fifty.value)
        // In place of the video an interstitial is shown.
        assertEquals(1, main.consent.shownCount)
    }

    @Test
    fun bannerContainerShowsWhileABannerIsLoaded() {
        activity = TestHost.launchApp()
        main = ViewModelProvider(activity).get(MainViewModel::class.java)
        val container = activity.findViewById<View>(R.id.lytAdmob)
        assertEquals(true, main.loading.value)
        assertEquals(View.VISIBLE, container.visibility)

        BannerAdView.failToLoad = true
        game = TestHost.startRound(activity)
        assertEquals(false, main.loading.value)
        assertFalse(container.isShown)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vBannerPlaceHolder).visibility)
    }
}
