/*
 * Top-level helpers here are shared by the screen tests in this package. They launch the app with
 * sound and music off, tap only views a player could reach, answer with clock waits sized to the
 * reveal and move-on delays, find dialogs by fragment tag and collect shown texts.
 * GameFragmentTest uses them to drive the question screen: answers, the ladder, the timer across a
 * pause, each help button and the sliding level panel. Because reveals, dialogs and timers advance
 * only with the test clock, every action is followed by TestHost.idle or idleUntil before its
 * checks.
 */
package app.screens

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import app.ads.PrefKeys
import app.ads.PrefKeys.HelpType
import app.game.AnswerState
import app.viewmodel.GameViewModel
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.BtnAnswerView
import com.prirovex.milyoncu.view.customviews.GameInfoView
import com.prirovex.milyoncu.view.customviews.HelpBtnView
import com.prirovex.milyoncu.view.customviews.LevelPanelView
import com.prirovex.milyoncu.view.customviews.progressbar.CircularProgressBar
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Index i maps to answer button A to D, matching the indexes of GameViewModel.answerStates and
 * correctIndex.
 */
private val answerIds = intArrayOf(R.id.btnAnswerA, R.id.btnAnswerB, R.id.btnAnswerC, R.id.btnAnswerD)

/**
 * Starts the app with the player's sound and music switched off: an answer is then revealed after 1 s and the round
 * moves on after 2.5 s, and no looping music player runs under the test clock.
 */
internal fun launchQuiet(): MainActivity {
    // commit writes synchronously, so the switches are stored before the launch reads them.
    TestHost.prefs().edit()
        .putBoolean(PrefKeys.soundEnabledKey(), false)
        .putBoolean(PrefKeys.musicEnabledKey(), false).commit()
    return TestHost.launchApp()
}

/** Taps a view the player can reach: shown and enabled. */
internal fun View.tap() {
    // Fails with the view's description instead of clicking a hidden or disabled view, which
    // performClick alone would do.
    assertTrue("$this is shown", isShown)
    assertTrue("$this is enabled", isEnabled)
    performClick()
}

internal fun MainActivity.answer(i: Int): BtnAnswerView = findViewById(answerIds[i])

internal fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * First index that is not the right answer and is still SIMPLE, so answers disabled by a help are
 * skipped; throws NoSuchElementException when none is left.
 */
internal fun GameViewModel.wrongIndex(): Int = (0..3).first { it != correctIndex && answerStates[it]!!.value == AnswerState.SIMPLE }

/** Taps answer i and runs the clock through its reveal and the move on. */
internal fun MainActivity.tapAnswer(i: Int) {
    answer(i).tap()
    // 2600 ms covers the 2.5 s move-on with 100 ms to spare.
    TestHost.idle(2600)
}

/** Answers right and waits for the next level's question. */
internal fun MainActivity.answerRight(game: GameViewModel) {
    // Captured before the tap so the wait can require level + 1, a new question object and enabled
    // buttons, that is, a next question ready to answer.
    val level = game.levelIndex
    val question = game.currentQuestion.value
    tapAnswer(game.correctIndex)
    TestHost.idleUntil { game.levelIndex == level + 1 && game.currentQuestion.value !== question && game.buttonsEnabled.value == true }
}

/**
 * The safe cast returns null when no fragment has the tag, and a non-dialog fragment under that
 * tag also comes back as null.
 */
internal fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

internal fun MainActivity.gameDialog() = dialog("FRAG_DLG_GAME") as GameDialogFragment?

/** Every text shown under this view. */
internal fun View.texts(): List<String> = when {
    // A hidden view is skipped with all its children, so text inside a gone container never counts
    // as shown.
    !isShown -> emptyList()
    this is TextView -> listOf(text.toString())
    // Depth-first over the children in order; any other kind of view adds nothing.
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/**
 * Compares whole strings, so a resource text shown only as part of a longer text does not count.
 */
internal fun DialogFragment.shows(text: Int) = requireView().texts().contains(getString(text))

/** Accepts the rewarded-ad suggestion on screen; the ad stand-in shows the video and grants the reward at once. */
internal fun MainActivity.acceptRewardedAd() {
    // The first wait lets the suggestion dialog be added before it is looked up; the second lets
    // the reward take effect.
    TestHost.idle(300)
    dialog("FRAG_DLG_REWARDED_AD_SUGGEST")!!.requireView().findViewById<View>(R.id.acceptButton).tap()
    TestHost.idle(500)
}

@RunWith(RobolectricTestRunner::class)
class GameFragmentTest {

    private val helpIds = mapOf(
        HelpType.REFRESH to R.id.btnHelpRefresh, HelpType.FIFTY_FIFTY to R.id.btnHelpFiftyFifty,
        HelpType.EYE_SHOW to R.id.btnHelpEyeShow, HelpType.GENIUS to R.id.btnHelpGenius,
        HelpType.TWO_ATTEMPTS to R.id.btnHelpTwoAttempts
    )

    /**
     * getValue throws for a type missing from helpIds.
     */
    private fun MainActivity.help(type: HelpType): HelpBtnView = findViewById(helpIds.getValue(type))

    private fun MainActivity.useHelp(type: HelpType) {
        help(type).tap()
        TestHost.idle(300)
    }

    /**
     * Ladder rows have either a ColorDrawable or a GradientDrawable background; any other drawable
     * fails the cast.
     */
    private fun colorOf(d: Drawable): Int = if (d is ColorDrawable) d.color else (d as GradientDrawable).color!!.defaultColor

    private fun GameViewModel.states() = (0..3).map { answerStates[it]!!.value }

    /**
     * Level 0 shows a question worth 100. After a right answer, the info view shows 100, the next
     * question is worth 200 and ladder row 15 takes the correct-answer color. A wrong tap marks
     * WRONG and CORRECT after 1 s, and the lost dialog comes only after the move-on, with the
     * level still 1.
     */
    @Test
    fun rightAnswerClimbsTheLadderAndWrongAnswerLosesTheRound() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        val first = game.currentQuestion.value!!
        assertEquals(first.questionText, activity.text(R.id.tvQuestion))
        assertEquals("100", activity.text(R.id.tvQuestionPoints))

        activity.answerRight(game)
        val second = game.currentQuestion.value!!
        assertNotEquals(first.questionText, second.questionText)
        assertEquals(second.questionText, activity.text(R.id.tvQuestion))
        assertEquals("100", activity.findViewById<GameInfoView>(R.id.gameInfoView).points)
        assertEquals("200", activity.text(R.id.tvQuestionPoints))
        // The ladder (level i is row 16 - i) marks level 1 as earned; level 2 keeps its plain look.
        val ladder = activity.findViewById<LevelPanelView>(R.id.levelPanel)
        val earned = activity.getColor(R.color.colors_custom_answer_backgrounds_correct)
        assertEquals(earned, colorOf(ladder.getChildAt(15).background))
        assertEquals(activity.getColor(R.color.colors_surface_game_main), colorOf(ladder.getChildAt(14).background))

        val right = game.correctIndex
        val wrong = game.wrongIndex()
        activity.answer(wrong).tap()
        // 1100 ms is past the 1 s reveal but before the 2.5 s move-on, so the states are read
        // while no dialog is up.
        TestHost.idle(1100)
        assertEquals(AnswerState.WRONG, activity.answer(wrong).state)
        assertEquals(AnswerState.CORRECT, activity.answer(right).state)
        assertNull(activity.gameDialog())
        // 2600 ms in all, past the move-on that opens the dialog.
        TestHost.idle(1500)
        val lost = activity.gameDialog()!!
        assertTrue(lost.shows(R.string.txt_loser))
        assertEquals(1, game.levelIndex)
    }

    /**
     * The bar's maximum is 30000 ms, and after 5 s about 25 s remain. A 40 s pause of the game
     * screen does not end the round. After the resume, 1 s of running takes about 1 s off the
     * saved time, and the bar shows the same value. Running out the rest opens the time-end dialog
     * with 0 ms left.
     */
    @Test
    fun timerKeepsItsTimeOverAPauseAndRunningOutEndsTheRound() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        val bar = activity.findViewById<CircularProgressBar>(R.id.progressBar)
        assertEquals(30_000, bar.max)
        TestHost.idle(5000)
        val left = game.progressController.millisUntilFinished
        // A window around the exact 25000 ms instead of one value.
        assertTrue("$left", left in 24_000..25_500)

        // The game screen leaves the foreground (paused) and comes back.
        val screen = activity.supportFragmentManager.findFragmentByTag("FRAG_GAME")!!
        fun moveTo(state: Lifecycle.State) = activity.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, state).commitNow()
        moveTo(Lifecycle.State.STARTED)
        // 40 s is longer than the whole 30 s timer, so a timer that kept running while paused
        // would have opened the time-end dialog.
        TestHost.idle(40_000)
        assertNull(activity.gameDialog())
        moveTo(Lifecycle.State.RESUMED)
        TestHost.idle(1000)
        val resumed = game.progressController.millisUntilFinished
        // left - 1200..left - 800: only the 1 s after the resume was spent, give or take 200 ms.
        assertTrue("$resumed", resumed in left - 1200..left - 800)
        assertEquals(resumed.toInt(), bar.progress)

        // Runs the clock 200 ms past the remaining time.
        TestHost.idle(resumed + 200)
        assertTrue(activity.gameDialog()!!.shows(R.string.txt_time_end))
        assertEquals(0L, game.progressController.millisUntilFinished)
    }

    /**
     * With 5 interstitial steps stored, the first 50:50 is free and disables two wrong answers.
     * The second asks for a rewarded ad, then removes one more wrong answer. With only the right
     * answer left, Eye Show is refused with the general dialog and keeps its count of 2.
     */
    @Test
    fun fiftyFiftyIsFreeThenTakesAnAdThenIsUsedUpAndOneAnswerLeftRefusesHelp() {
        // Five interstitial steps from earlier sessions; starting the round counts one.
        TestHost.prefs().edit().putInt(PrefKeys.firstModeCountKey(), 5).commit()
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        val main = TestHost.mainModel(activity)
        val right = game.correctIndex

        activity.useHelp(HelpType.FIFTY_FIFTY)
        assertEquals(2, game.states().count { it == AnswerState.DISABLED })
        assertEquals(AnswerState.SIMPLE, game.answerStates[right]!!.value)
        assertEquals(1, activity.help(HelpType.FIFTY_FIFTY).helpCount)
        // 7 = the stored 5, plus 1 for starting the round, plus 1 for the help.
        assertEquals(7, main.interstitialCountForFirstMode)

        // The last one asks for a rewarded ad first; with two answers left it takes one away.
        activity.useHelp(HelpType.FIFTY_FIFTY)
        // Still two disabled: the help waits until the ad is accepted.
        assertEquals(2, game.states().count { it == AnswerState.DISABLED })
        activity.acceptRewardedAd()
        assertEquals(listOf(right), (0..3).filter { game.answerStates[it]!!.value == AnswerState.SIMPLE })
        assertEquals(0, activity.help(HelpType.FIFTY_FIFTY).helpCount)
        assertTrue(game.buttonsEnabled.value!!)
        // The watched video stands for three interstitial steps.
        assertEquals(4, main.interstitialCountForFirstMode)

        // With only the right answer left, a help is refused with the info dialog and not spent.
        activity.useHelp(HelpType.EYE_SHOW)
        val info = activity.dialog("FRAG_DLG_GENERAL")!!
        assertTrue(info.shows(R.string.txt_question_has_one_answer))
        assertEquals(2, activity.help(HelpType.EYE_SHOW).helpCount)
    }

    /**
     * Genius opens a dialog showing the right answer's letter, and Eye Show disables all three
     * wrong answers at once; each spends one help.
     */
    @Test
    fun geniusShowsTheRightLetterAndEyeShowDisablesEveryWrongAnswer() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        val right = game.correctIndex

        activity.useHelp(HelpType.GENIUS)
        val genius = activity.dialog("FRAG_DLG_GENIUS")!!
        assertEquals(activity.answer(right).answerLetter, genius.requireView().findViewById<TextView>(R.id.tvCorrectAnswer).text.toString())
        genius.requireView().findViewById<View>(R.id.tvClose).tap()
        TestHost.idle(300)
        assertEquals(1, activity.help(HelpType.GENIUS).helpCount)

        activity.useHelp(HelpType.EYE_SHOW)
        assertEquals((0..3).map { if (it == right) AnswerState.SIMPLE else AnswerState.DISABLED }, game.states())
        assertEquals(1, activity.help(HelpType.EYE_SHOW).helpCount)
    }

    /**
     * Refresh swaps in another question at the same level. Two Attempts shows its snackbar without
     * an action button and lets one wrong tap pass. The wrong answer is marked and disabled while
     * the right one stays usable, the flag clears, and a right answer still climbs.
     */
    @Test
    fun refreshAsksAnotherQuestionAndTwoAttemptsKeepTheQuestionOpen() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        val first = game.currentQuestion.value!!

        activity.useHelp(HelpType.REFRESH)
        TestHost.idleUntil { game.currentQuestion.value !== first && game.buttonsEnabled.value == true }
        assertNotEquals(first.questionText, game.currentQuestion.value!!.questionText)
        assertEquals(0, game.levelIndex)
        assertEquals(1, activity.help(HelpType.REFRESH).helpCount)

        // Its snackbar has no action, so the variant shown has no button. It is caught as it is added: the
        // test clock can run past its time on screen.
        var snackbar: View? = null
        // The listener keeps the latest child added to the activity's content view, which the
        // assertions below expect to be the snackbar.
        activity.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { snackbar = child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        activity.useHelp(HelpType.TWO_ATTEMPTS)
        assertTrue(activity.help(HelpType.TWO_ATTEMPTS).helpSelected)
        assertEquals(View.VISIBLE, snackbar!!.findViewById<View>(R.id.snackBar2).visibility)
        assertEquals(View.GONE, snackbar!!.findViewById<View>(R.id.btnAction2).visibility)
        val wrong = game.wrongIndex()
        // tapAnswer's 2.6 s plus 200 ms is longer than the wait that ends a round on a wrong
        // answer without the help.
        activity.tapAnswer(wrong)
        TestHost.idle(200)
        // No dialog: with two attempts on, the wrong answer did not end the round.
        assertNull(activity.gameDialog())
        assertEquals(AnswerState.WRONG, activity.answer(wrong).state)
        assertFalse(activity.answer(wrong).isEnabled)
        assertTrue(activity.answer(game.correctIndex).isEnabled)
        assertFalse(game.twoAttemptsLiveData.value!!)
        // Answering right moves on to level 1, so the question stayed open.
        activity.answerRight(game)
    }

    /**
     * The level panel starts mostly off the right edge. A tap on the info view or a right-to-left
     * swipe on the question slides it flush with the right edge and shows the dark overlay. A tap
     * on the overlay or a left-to-right swipe returns it to its start position and hides the
     * overlay.
     */
    @Test
    fun levelPanelOpensAndClosesByTapAndSwipe() {
        val activity = launchQuiet()
        val game = TestHost.startRound(activity)
        val root = activity.findViewById<View>(R.id.lytRoot)
        val panel = activity.findViewById<View>(R.id.vLevelPanelContainer)
        val black = activity.findViewById<View>(R.id.lytBlack)
        val closedX = panel.x
        assertTrue(panel.isShown)
        // Greater than root.width - panel.width, so the closed panel is not fully on screen.
        assertTrue(closedX > root.width - panel.width)

        // Sends down, an optional midway move and up, 40 ms apart at the same y. Equal x values
        // make a tap, different ones a swipe, and the 400 ms idle lets the slide finish.
        fun touch(view: View, fromX: Float, toX: Float) {
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10f, 0))
            if (fromX != toX) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 10f, 0))
            TestHost.idle(400)
        }

        touch(activity.findViewById(R.id.gameInfoView), 20f, 20f)
        assertTrue(game.isMenuOpen)
        assertEquals((root.width - panel.width).toFloat(), panel.x)
        assertTrue(black.isShown)
        touch(black, 20f, 20f)
        assertFalse(game.isMenuOpen)
        assertEquals(closedX, panel.x)
        assertFalse(black.isShown)

        val question = activity.findViewById<View>(R.id.tvQuestion)
        // From 250 to 20 is a leftward swipe, which opens the panel.
        touch(question, 250f, 20f)
        assertTrue(game.isMenuOpen)
        assertEquals((root.width - panel.width).toFloat(), panel.x)
        touch(question, 20f, 250f)
        assertFalse(game.isMenuOpen)
        assertEquals(closedX, panel.x)
        assertNull(activity.gameDialog())
    }
}
