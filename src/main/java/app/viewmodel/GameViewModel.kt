package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.ExcludedQuestionStore
import app.ads.PrefKeys
import app.ads.PrefKeys.HelpType
import app.ads.QuestionLoader
import app.game.AnswerState
import app.profile.Level
import app.profile.Question
import app.timer.ProgressController

/**
 * State of the running round, kept by the activity so it outlives GameFragment's view: the prize
 * ladder, the level and question on screen, answer states, help counts and the question timer.
 */
class GameViewModel(application: Application) : AndroidViewModel(application) {

    /** One step of the ladder: its prize, whether it is guaranteed, and the seconds to answer. */
    private class Step(val value: Int, val gold: Boolean, val seconds: Int)

    /** Index 0 is the start; a right answer at index 15 wins the top prize at 16. */
    val levels: List<Level> = LADDER.mapIndexed { index, step -> Level(index, step.value, 1, step.gold) }

    @Volatile
    var levelIndex = 0
    @Volatile
    var correctIndex = 0
    var firstTime = true
    var isMenuOpen = false

    @Volatile
    var questionLoader: QuestionLoader? = null
    /** Ids of the questions already asked, per level. */
    val askedQuestionIds = ExcludedQuestionStore(application)
    val currentQuestion = MutableLiveData<Question?>()

    val answerStates: Map<Int, MutableLiveData<AnswerState>> =
        (0..3).associateWith { MutableLiveData(AnswerState.INVISIBLE) }
    val buttonsEnabled = MutableLiveData(false)
    /** Armed two-attempts help. */
    val twoAttemptsLiveData = MutableLiveData(false)
    val helpCountsLD: Map<HelpType, MutableLiveData<Int>> =
        HelpType.values().associateWith { MutableLiveData(PrefKeys.initialHelpCount) }

    val pointsLiveData = MutableLiveData<String>()
    val questionPointsLiveData = MutableLiveData<String>()
    val levelLiveData = MutableLiveData<Int>()
    private val progress = MutableLiveData<Int>()
    val progressLiveData: LiveData<Int> get() = progress
    val progressController = ProgressController(progress)

    private var gameStarted = false
    @Volatile
    private var timerActive = false
    private var secondChanceAllowed = true
    private var secondChanceConsumed = false

    /** Whether a resumed screen starts the question timer again. */
    val isResuming: Boolean get() = gameStarted && timerActive

    val isSecondChanceAllowed: Boolean get() = secondChanceAllowed

    fun isLevelPanelOpen() = isMenuOpen

    /** Time to answer the question of a level, in milliseconds. */
    fun levelTime(idx: Int): Int = LADDER[idx].seconds * 1000

    fun setAnswerState(i: Int, state: AnswerState) {
        answerStates.getValue(i).value = state
    }

    /** Reveals slot i as the right answer; the button plays its reveal and stays CORRECT. */
    fun markAnsweredCorrect(i: Int) {
        setAnswerState(i, AnswerState.CORRECT_WITH_ANIMATION)
    }

    /** The question on screen is answered: its countdown is over, so no resume restarts it. */
    fun onCorrectAnswer() {
        progressController.stop()
    }

    fun pauseProgress() {
        progressController.pause()
    }

    fun setTimerActive(active: Boolean) {
        timerActive = active
    }

    /** A new game begins: the timer may run and the second chance is offered again. */
    fun setGameStarted(started: Boolean) {
        gameStarted = started
        if (started) {
            timerActive = true
            secondChanceAllowed = true
            secondChanceConsumed = false
        }
    }

    /** The round is over: the next GameFragment or startGame begins a fresh one. */
    fun finishRound() {
        progressController.stop()
        timerActive = false
        gameStarted = false
        firstTime = true
        isMenuOpen = false
        secondChanceAllowed = true
        secondChanceConsumed = false
        twoAttemptsLiveData.value = false
        questionLoader = null
    }

    /** What the player keeps: the last guaranteed level at or below idx, else the start. */
    fun earnedLevel(idx: Int): Level =
        levels.subList(0, idx.coerceIn(0, levels.lastIndex) + 1).lastOrNull { it.isGoldLevel } ?: levels[0]

    fun currentLevel(idx: Int): Level = levels[idx]

    fun setSecondChanceAllowed(allowed: Boolean) {
        secondChanceAllowed = allowed
    }

    fun setSecondChanceConsumed(consumed: Boolean) {
        secondChanceConsumed = consumed
    }

    /** After a time end the round goes on at the same level: the timer is armed again. */
    fun resetGame() {
        gameStarted = true
        timerActive = true
    }

    override fun onCleared() {
        progressController.stop()
        super.onCleared()
    }

    private companion object {
        /**
         * The prize ladder: 16 questions up to 1 000 000, guaranteed at 5, 10 and the top with the
         * sums the non-losing achievements name: 1000, 32000 and 1 000 000.
         */
        val LADDER = listOf(
            Step(0, false, 30),
            Step(100, false, 30),
            Step(200, false, 30),
            Step(300, false, 30),
            Step(500, false, 30),
            Step(1000, true, 45),
            Step(2000, false, 45),
            Step(3000, false, 45),
            Step(5000, false, 45),
            Step(7000, false, 45),
            Step(32000, true, 60),
            Step(50000, false, 60),
            Step(75000, false, 60),
            Step(125000, false, 60),
            Step(250000, false, 60),
            Step(500000, false, 60),
            Step(1000000, true, 60)
        )
    }
}
