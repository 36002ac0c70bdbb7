/*
 * Robolectric tests drive the end-of-round dialog through the running app. Each test launches the
 * main activity, starts a round with TestHost.startRound, and plays answers with the shared
 * helpers tapAnswer and answerRight. It then taps the dialog's buttons and checks what the dialog
 * shows and what the round or the player's progress holds afterwards. Nothing moves without the
 * test clock, so every tap is followed by TestHost.idle or idleUntil before the next check.
 * Sign-in lives in the PlayGamesService instance from getInstance(), which the @After method
 * resets after each test.
 */
package app.screens

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Lifecycle
import app.ads.Constants.RewardedAdSuggestType
import app.viewmodel.GameViewModel
import com.google.android.gms.games.PlayGamesService
import com.google.android.material.textfield.TextInputEditText
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.GameDlgBtnView
import com.prirovex.milyoncu.view.customviews.HelpBtnView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameDialogFragmentTest {

    /**
     * Runs after every test: lets pending image loads finish and clears the shared
     * PlayGamesService state, so a sign-in from one test does not carry into the next.
     */
    @After
    fun signOut() {
        TestHost.finishImageLoads()
        PlayGamesService.getInstance().reset()
    }

    /** The app with the local player signed in, so awarded points reach the player's progress. */
    private fun launchSignedIn(): MainActivity {
        // Signs in before the launch, so the activity sees a signed-in player from its first
        // screen on.
        PlayGamesService.getInstance().signIn()
        return launchQuiet()
    }

    /**
     * Reads the points held in the player's progress under easyMode. The value is cast to Number
     * and converted to Long, so it compares equal to the Long literals in the assertions whatever
     * its numeric type.
     */
    private fun MainActivity.awarded() = (TestHost.mainModel(this).getGameProgress()!!.easyMode.value as Number).toLong()

    /**
     * Looks the button up in the dialog's own view; requireView throws if the dialog has no view
     * yet.
     */
    private fun GameDialogFragment.button(id: Int) = requireView().findViewById<GameDlgBtnView>(id)

    private fun GameDialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * True only when the start screen is visible and the game fragment has been removed; checking
     * both catches a game screen left behind under the start screen.
     */
    private fun MainActivity.onStartScreen(): Boolean =
        supportFragmentManager.findFragmentByTag("FRAG_START")?.isVisible == true &&
            supportFragmentManager.findFragmentByTag("FRAG_GAME") == null

    /**
     * Taps an answer that is neither the right one nor disabled. tapAnswer already runs the clock
     * 2.6 s, past the reveal and the move-on, so the lost dialog must be up by then or the !!
     * fails.
     */
    private fun MainActivity.loseRound(game: GameViewModel): GameDialogFragment {
        tapAnswer(game.wrongIndex())
        return gameDialog()!!
    }

    /**
     * Eleven right answers, then a wrong one: the lost dialog shows 32000 with no bonus button. A
     * watched ad replays level 11 with a fresh timer, and the second loss offers no second chance,
     * so Home ends the round and stores the 32000.
     */
    @Test
    fun lostRoundKeepsTheGoldLevelGivesOneSecondChanceAndHomeTakesThePoints() {
        val activity = launchSignedIn()
        val game = TestHost.startRound(activity)
        repeat(11) { activity.answerRight(game) }

        var lost = activity.loseRound(game)
        assertTrue(lost.shows(R.string.txt_loser))
        assertEquals("32000", lost.text(R.id.txt_gamedlg_player_points))
        assertFalse(lost.button(R.id.btnBonus).isShown)

        // Kept so the wait below can tell by identity, not by text, that a new question object has
        // been loaded.
        val question = game.currentQuestion.value!!
        lost.button(R.id.btnSecondChance).tap()
        activity.acceptRewardedAd()
        // Waits for both a different question and enabled answer buttons, since the question can
        // change before the buttons come back.
        TestHost.idleUntil { game.currentQuestion.value !== question && game.buttonsEnabled.value == true }
        assertNull(activity.gameDialog())
        // Still 11: the second chance kept the level reached instead of restarting at 0.
        assertEquals(11, game.levelIndex)
        // Above 59 s, so the timer restarted instead of resuming what was left when the wrong
        // answer was tapped; this level's timer is longer than the 30 s one of the first levels.
        assertTrue(game.progressController.millisUntilFinished > 59_000)

        lost = activity.loseRound(game)
        // One second chance per round: once used, the button is hidden.
        assertFalse(lost.button(R.id.btnSecondChance).isShown)
        lost.button(R.id.btnHome).tap()
        TestHost.idle(1000)
        assertTrue(activity.onStartScreen())
        // The stored award equals the points shown in the first lost dialog; the replayed level
        // added nothing.
        assertEquals(32000L, activity.awarded())
    }

    /**
     * A timed-out round after one right answer and one 50:50 help shows 0 points and no minimize
     * button. The second chance reloads level 1 with a fresh 30 s timer, the next time-out has no
     * second chance, and New Game starts again at level 0 with the 50:50 count back at 2.
     */
    @Test
    fun timeEndGivesASecondChanceAtTheSameLevelThenNewGameStartsAFreshRound() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        activity.answerRight(game)
        activity.findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty).tap()
        // 30.2 s runs just past the question's 30 s timer.
        TestHost.idle(30_200)

        var ended = activity.gameDialog()!!
        assertTrue(ended.shows(R.string.txt_time_end))
        assertEquals("0", ended.text(R.id.txt_gamedlg_player_points))
        assertFalse(ended.requireView().findViewById<View>(R.id.btnMinimize).isShown)
        val question = game.currentQuestion.value!!
        ended.button(R.id.btnSecondChance).tap()
        activity.acceptRewardedAd()
        TestHost.idleUntil { game.currentQuestion.value !== question && game.buttonsEnabled.value == true }
        assertNull(activity.gameDialog())
        assertEquals(1, game.levelIndex)
        assertTrue(game.progressController.millisUntilFinished > 29_000)

        TestHost.idle(30_200)
        ended = activity.gameDialog()!!
        assertFalse(ended.button(R.id.btnSecondChance).isShown)
        ended.button(R.id.btnNewGame).tap()
        // Waiting on all three conditions keeps the help count and timer from being read before
        // the new round has set them up.
        TestHost.idleUntil { game.levelIndex == 0 && game.buttonsEnabled.value == true && activity.gameDialog() == null }
        assertEquals(2, activity.findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty).helpCount)
        assertTrue(game.progressController.millisUntilFinished > 29_000)
    }

    /**
     * Back during a round opens the exit dialog: 100 moment points, 0 kept points, and its buttons
     * renamed to Continue and Take points. Continue returns to the same question with a lower
     * remaining time, and Take points ends the round on the start screen with 100 stored.
     */
    @Test
    fun backOpensTheExitDialogWhereContinueKeepsTheRoundAndTakePointsEndsIt() {
        val activity = launchSignedIn()
        val game = TestHost.startRound(activity)
        activity.answerRight(game)
        val question = game.currentQuestion.value!!

        activity.onBackPressed()
        TestHost.idle(300)
        var exit = activity.gameDialog()!!
        assertTrue(exit.shows(R.string.txt_do_you_want_exit))
        assertEquals("100", exit.text(R.id.txt_gamedlg_player_moment_points))
        assertEquals("0", exit.text(R.id.txt_gamedlg_player_points))
        assertEquals(activity.getString(R.string.cmnd_verb_btn_continue), exit.button(R.id.btnNewGame).name)
        assertEquals(activity.getString(R.string.cmnd_verb_btn_take_points), exit.button(R.id.btnHome).name)
        // Saved to show after Continue that the timer was not restarted.
        val left = game.progressController.millisUntilFinished

        // Continue goes back to the same question with the time it had left.
        exit.button(R.id.btnNewGame).tap()
        TestHost.idle(500)
        assertNull(activity.gameDialog())
        assertTrue(game.currentQuestion.value === question)
        // Lower than the saved value: the question kept its timer instead of getting a fresh one.
        assertTrue(game.progressController.millisUntilFinished < left)
        assertTrue(game.buttonsEnabled.value!!)

        activity.onBackPressed()
        TestHost.idle(300)
        exit = activity.gameDialog()!!
        exit.button(R.id.btnHome).tap()
        TestHost.idle(1000)
        assertTrue(activity.onStartScreen())
        // Taking points stores the 100 moment points, not the 0 shown as player points.
        assertEquals(100L, activity.awarded())
    }

    /**
     * Sixteen right answers win the round at 1000000 with no second chance. A pause and resume of
     * the game screen does not restart the finished timer. The bonus ad doubles the shown and the
     * stored points to 2000000 and disables the bonus button.
     */
    @Test
    fun wonRoundShowsTheTopPrizeAndBonusDoublesTheSubmittedScore() {
        val activity = launchSignedIn()
        val game = TestHost.startRound(activity)
        repeat(15) { activity.answerRight(game) }
        // tapAnswer instead of answerRight, because after the top level no next question comes for
        // answerRight to wait on.
        activity.tapAnswer(game.correctIndex)

        val won = activity.gameDialog()!!
        assertTrue(won.shows(R.string.txt_winner))
        assertEquals("1000000", won.text(R.id.txt_gamedlg_player_points))
        assertFalse(won.button(R.id.btnSecondChance).isShown)
        // The answered question's timer is over: leaving the app and coming back does not start it again.
        val screen = activity.supportFragmentManager.findFragmentByTag("FRAG_GAME")!!
        // Lowering the game fragment to STARTED and raising it back to RESUMED runs its pause and
        // resume callbacks without leaving the activity.
        activity.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow()
        activity.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow()
        // 61 s is enough for a restarted timer to run out, so finding the same dialog instance and
        // 0 ms left shows the timer stayed stopped.
        TestHost.idle(61_000)
        assertTrue(activity.gameDialog() === won)
        assertEquals(0L, game.progressController.millisUntilFinished)

        won.button(R.id.btnBonus).tap()
        activity.acceptRewardedAd()
        // Read right after the ad with no further idle: the dialog's points change as the reward
        // is granted.
        assertEquals("2000000", won.text(R.id.txt_gamedlg_player_points))
        assertFalse(won.button(R.id.btnBonus).isEnabled)
        won.button(R.id.btnHome).tap()
        TestHost.idle(1000)
        assertTrue(activity.onStartScreen())
        assertEquals(2_000_000L, activity.awarded())
    }

    /**
     * After btnMinimize, a lost round's dialog offers the report tile. The report form lists every
     * answer but the right one plus two other entries, and it refuses to send without a choice. It
     * closes after sending, and a second report of the same question is refused with a snackbar.
     */
    @Test
    fun questionReportNeedsAnAnswerChoiceAndIsSentOnce() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        // Taken before losing, while the current question is still the one to be reported.
        val right = game.currentQuestion.value!!.answers.first { it.isTrue }.answerTxt!!
        val lost = activity.loseRound(game)
        lost.requireView().findViewById<View>(R.id.btnMinimize).tap()
        val report = lost.requireView().findViewById<View>(R.id.ll_tile_question_feedback)
        report.tap()
        TestHost.idle(300)
        // Snackbars show in the dialog's window.
        val window = lost.requireDialog().window!!.decorView

        val feedback = activity.dialog("FRAG_DLG_QUESTION_FEEDBACK")!!.requireView()
        val spinner = feedback.findViewById<AppCompatSpinner>(R.id.spinnerAnswers)
        val choices = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        // The list holds all answers but the right one, plus 2 entries; with four answers that is
        // 5.
        assertEquals(2 + game.currentQuestion.value!!.answers.size - 1, choices.size)
        // Entries are listed as "N. text", so endsWith checks that the right answer is not
        // offered.
        assertFalse(choices.any { it.endsWith(". $right") })
        // Sending without a choice only shows the notice.
        feedback.findViewById<View>(R.id.tvSend).tap()
        assertTrue(feedback.findViewById<View>(R.id.tvSelectNotif).isShown)
        // A choice at index 2 plus a message; this time sending closes the form.
        spinner.setSelection(2)
        feedback.findViewById<TextInputEditText>(R.id.etMessage).setText("Cavab səhvdir")
        feedback.findViewById<View>(R.id.tvSend).tap()
        TestHost.idle(300)
        assertNull(activity.dialog("FRAG_DLG_QUESTION_FEEDBACK"))
        assertTrue(window.texts().contains(activity.getString(R.string.dlg_game_question_was_sent)))

        // The same tile tapped again does not reopen the form, because the question is remembered
        // as reported.
        report.tap()
        TestHost.idle(300)
        assertNull(activity.dialog("FRAG_DLG_QUESTION_FEEDBACK"))
        assertTrue(window.texts().contains(activity.getString(R.string.dlg_game_question_has_already_been_complained)))
    }

    /**
     * The help info dialog opens by itself in the first round only; later rounds start without it,
     * and the info button still opens it. A question's picture is shown with a blurred background
     * copy, and tapping it opens the viewer with the picture's asset URI.
     */
    @Test
    fun helpInfoOpensOnTheFirstGameOnlyAndTheQuestionImageOpensInTheViewer() {
        val activity = launchQuiet()
        var game = TestHost.startRound(activity)
        val info = activity.dialog("FRAG_DLG_HELP_INFO")!!
        assertTrue(info.shows(R.string.txt_help_info_text))
        info.requireView().findViewById<View>(R.id.gotItButton).tap()
        TestHost.idle(300)

        // Plays the first four levels (the bank's first level) of new rounds until its picture question comes up;
        // asked questions are left out of later rounds. The help info stays closed.
        var rounds = 0
        // A null imageUrl means a question without a picture.
        while (game.currentQuestion.value!!.imageUrl == null) {
            // Levels 0 to 2 are answered, so the loop sees the questions of levels 0 to 3. At
            // level 3 without a picture, the round is left and a new one is started.
            if (game.levelIndex < 3) {
                activity.answerRight(game)
                continue
            }
            // Caps the search at nine restarts, so a bank without a picture question fails the
            // test instead of looping.
            assertTrue("rounds", ++rounds < 10)
            // Back, then Home: ends the round on the start screen, from where startRound begins a
            // new one.
            activity.onBackPressed()
            TestHost.idle(300)
            activity.gameDialog()!!.button(R.id.btnHome).tap()
            TestHost.idle(1000)
            game = TestHost.startRound(activity)
            assertNull(activity.dialog("FRAG_DLG_HELP_INFO"))
        }
        // The question shows its picture over a blurred copy; a tap opens the picture in the viewer.
        TestHost.idleUntil { activity.findViewById<ImageView>(R.id.imgQuestion).drawable != null }
        assertNotNull(activity.findViewById<ImageView>(R.id.imgQuestionBackground).drawable)
        activity.findViewById<View>(R.id.questionImg).tap()
        TestHost.idle(300)
        val viewer = activity.dialog("FRAG_DLG_IMAGE_VIEW")!!
        // The viewer gets the URI that GameFragment.getAssetUri builds from the question's
        // imageUrl, under the argument key strImageUrl.
        assertEquals(GameFragment.getAssetUri(game.currentQuestion.value!!.imageUrl!!), viewer.requireArguments().getString("strImageUrl"))
        assertTrue(viewer.requireView().findViewById<View>(R.id.IMAGE).isShown)

        // The info button opens the help info on demand even though it no longer opens by itself.
        activity.findViewById<View>(R.id.btnHelpInfo).tap()
        TestHost.idle(300)
        assertNotNull(activity.dialog("FRAG_DLG_HELP_INFO"))
    }

    /**
     * The last 50:50 help brings up the rewarded-ad suggestion. Ticking don't-ask-again and
     * cancelling keeps one help and stores the flag under HELP_BTNS.prefKey. The next tap then
     * plays the ad at once and takes another answer away.
     */
    @Test
    fun rewardedAdSuggestionRemembersDontAskAgain() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        val fifty = activity.findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty)
        // The first tap spends a free help (2 to 1); the second, on the last help, brings the
        // suggestion.
        fifty.tap()
        TestHost.idle(300)
        fifty.tap()
        TestHost.idle(300)
        val suggestion = activity.dialog("FRAG_DLG_REWARDED_AD_SUGGEST")!!.requireView()
        suggestion.findViewById<CheckBox>(R.id.dontAskAgainCheckBox).performClick()
        suggestion.findViewById<View>(R.id.cancelButton).tap()
        TestHost.idle(300)
        assertNull(activity.dialog("FRAG_DLG_REWARDED_AD_SUGGEST"))
        assertEquals(1, fifty.helpCount)
        assertTrue(TestHost.mainModel(activity).prefs.getBoolean(RewardedAdSuggestType.HELP_BTNS.prefKey, false))

        // Asked not to ask again: the next tap goes straight to the ad.
        fifty.tap()
        TestHost.idle(500)
        assertNull(activity.dialog("FRAG_DLG_REWARDED_AD_SUGGEST"))
        assertEquals(0, fifty.helpCount)
        // Three of four answers disabled: two from the free 50:50 and one from the ad-backed one.
        assertEquals(3, (0..3).count { game.answerStates[it]!!.value == app.game.AnswerState.DISABLED })
    }
}
