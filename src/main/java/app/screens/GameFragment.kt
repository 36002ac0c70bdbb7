/*
 * Runs one quiz round on screen: it binds the views, observes GameViewModel and MainViewModel
 * LiveData, and turns answer taps, help buttons, timer events and panel swipes into view-model
 * updates. A question goes from QuestionLoader through loadQuestion and showQuestion into
 * currentQuestion. The observer of currentQuestion fills the four answer buttons and posts their
 * states, and each state LiveData then redraws its own button. Round state such as the level
 * index, correct slot, help counts and menu flag lives in the activity-scoped GameViewModel, so a
 * recreated view continues the same round. startGame runs only while firstTime is set, and later
 * recreations go through onResume and resumeGame.
 */
package app.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.edit
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.ads.AdManager
import app.ads.Constants.RewardedAdSuggestType
import app.ads.PrefKeys
import app.ads.PrefKeys.HelpType
import app.ads.PrefKeys.SoundResource
import app.ads.QuestionLoader
import app.ads.SnackbarHelper
import app.signature.SignatureLogger
import app.game.AnswerState
import app.profile.Question
import app.screens.GameDialogFragment.DlgType
import app.timer.ProgressListener
import app.user.Quest
import app.util.LocaleContextWrapper
import app.views.ViewVisibility.setVisible
import app.views.hide
import app.views.show
import app.viewmodel.GameViewModel
import app.viewmodel.MainViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.common.images.ImageManager
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.BackfillerImageView
import com.prirovex.milyoncu.view.customviews.BtnAnswerView
import com.prirovex.milyoncu.view.customviews.GameInfoView
import com.prirovex.milyoncu.view.customviews.HelpBtnView
import com.prirovex.milyoncu.view.customviews.LevelPanelView
import com.prirovex.milyoncu.view.customviews.progressbar.CircularProgressBar
import jp.wasabeef.blurry.Blurry
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import java.util.Calendar
import java.util.Random

class GameFragment : StatusBarFragment() {

    private val gameViewModel: GameViewModel by activityViewModels()
    val mainViewModel: MainViewModel by activityViewModels()
    /**
     * True while a level panel slide is running. toggleLevelPanel reads it together with
     * isMenuOpen to ignore a repeated request for the state already being animated to, and the
     * animation's end listener clears it.
     */
    private var animating = false
    /**
     * Holds the most recent panel AnimatorSet so that a later toggle can cancel it before starting
     * its own.
     */
    private var panelAnimator: AnimatorSet? = null

    private lateinit var bannerPlaceholder: View
    private lateinit var spacePortrait: Space
    private lateinit var questionText: TextView
    private lateinit var questionImage: ConstraintLayout
    private lateinit var answerA: BtnAnswerView
    private lateinit var answerB: BtnAnswerView
    private lateinit var answerC: BtnAnswerView
    private lateinit var answerD: BtnAnswerView

    private lateinit var levelPanelContainer: View
    private lateinit var btnHelpInfo: ImageView
    lateinit var blackLayer: View
    private lateinit var guidelineLevelPanel: Guideline
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var questionPoints: TextView
    /**
     * Filled in onViewCreated with one HelpBtnView per HelpType. The code shown only assigns it;
     * every other method looks its buttons up by view id.
     */
    private var helpButtons: HashMap<HelpType, HelpBtnView>? = null

    // Marks the selected answer, reveals the result after a delay and then moves the game on.
    private val answerClickListener: (View) -> Unit = {
        gameViewModel.setAnswerState(
            (it as BtnAnswerView).index,
            AnswerState.SELECTED
        )
        mainViewModel.playSound(SoundResource.ANSWER_SELECT)
        gameViewModel.buttonsEnabled.postValue(false)
        gameViewModel.pauseProgress()
        var delayForRightAnswerStart = if (mainViewModel.soundEnabled) 2500 else 1000
        var delayForNewQ = if (mainViewModel.soundEnabled) 4200 else 2500
        Log.i(PrefKeys.gameTag, "delayForRightAnswerStart = $delayForRightAnswerStart delayForNewQ = $delayForNewQ")
        Handler(Looper.getMainLooper()).postDelayed({

            // This first step runs after 2500 ms with sound on or 1000 ms with sound off.
            // isCorrectAnswer maps the tapped view's id to a slot and compares that slot with
            // correctIndex. The button's index is used only to address its state LiveData.
            if (isCorrectAnswer((it as BtnAnswerView).id)) {
                mainViewModel.playSound(SoundResource.ANSWER_CORRECT)
                gameViewModel.markAnsweredCorrect(it.index)
            } else {
                mainViewModel.playSound(SoundResource.ANSWER_WRONG)
                gameViewModel.setAnswerState(it.index, AnswerState.WRONG)
                // When the two-attempts help is not active, a wrong pick also reveals the correct
                // slot. When it is active, the correct slot stays hidden so that the player can
                // try again.
                if (!gameViewModel.twoAttemptsLiveData.value!!) {
                    gameViewModel.markAnsweredCorrect(gameViewModel.correctIndex)
                }
            }
        }, delayForRightAnswerStart.toLong())
        Handler(Looper.getMainLooper()).postDelayed({
            // This second step runs after 4200 ms with sound on or 2500 ms with sound off, so it
            // always follows the reveal above. Correctness is computed again here instead of being
            // carried over from the first step.
            var isTrue =  isCorrectAnswer((it as BtnAnswerView).id)
            Log.i(PrefKeys.gameTag, " isTrue = ${isTrue}")

            if (isTrue) {
                gameViewModel.onCorrectAnswer()
                // The win check fires when the answered level is the last one loadQuestion can
                // load. For example, with 16 levels, answering at levelIndex 14 gives 15 == 15.
                // Index 15 itself is never loaded, because loadQuestion needs a following level
                // for questionPointsLiveData.
                if (gameViewModel.levelIndex + 1 == gameViewModel.levels.size - 1) {
                    dismissDialogs()
                    mainViewModel.showGameInvite(DlgType.TYPE_WON, gameViewModel.levelIndex + 1)
                    AdManager.showInterstitialAd(mainViewModel)

                    AdManager.showInterstitialOnRoundEnd(mainViewModel)
                    mainViewModel.playSound(SoundResource.WIN_FINAL_FANFARE)
                } else {
                    Log.i(PrefKeys.gameTag, "Current level interstitial" + gameViewModel.levelIndex)
                    // From level index 2 on, the level index is raised and the next question
                    // loaded only inside the callback handed to showInterstitialIfEnoughSteps.
                    if (gameViewModel.levelIndex >= 2) {
                        AdManager.showInterstitialIfEnoughSteps(mainViewModel) {
                            gameViewModel.levelIndex++
                            loadQuestion(gameViewModel.levelIndex, true)
                        }
                    }else{
                        // Levels 0 and 1 skip the interstitial helper, add one to
                        // interstitialCountForFirstMode and advance at once.
                        mainViewModel.interstitialCountForFirstMode++
                        gameViewModel.levelIndex++
                        loadQuestion(gameViewModel.levelIndex, true)
                    }

                }
            } else {
                // A wrong answer without the two-attempts help ends the round. The timer is paused
                // and deactivated before the TYPE_LOST invite is shown for the current level.
                if (!gameViewModel.twoAttemptsLiveData.value!!) {
                    gameViewModel.pauseProgress()
                    gameViewModel.setTimerActive(false)
                    if (gameViewModel.levelIndex < gameViewModel.levels.size) {
                        dismissDialogs()
                        mainViewModel.showGameInvite(
                            DlgType.TYPE_LOST,
                            gameViewModel.levelIndex
                        )
                        AdManager.showInterstitialOnRoundEnd(mainViewModel)
                    }
                } else {
                    // With the two-attempts help active, the help is cleared and resumeGame
                    // reloads the same level with isSimple false. The answers are therefore not
                    // reshuffled, the WRONG slot keeps its state, and the timer resumes from its
                    // remaining time instead of restarting.
                    setTwoAttemptsLost(false)
                    resumeGame()
                }
            }
        }, delayForNewQ.toLong())
    }

    /**
     * Hands the superclass a context wrapped by LocaleContextWrapper instead of the raw context it
     * received.
     */
    override fun onAttach(context: Context) {
        super.onAttach(LocaleContextWrapper.wrap(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(PrefKeys.gameTag, "Game frag created")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Log.i(PrefKeys.gameTag, "Game frag onCreateView called")
        // Marks the game screen as current before the layout is inflated. onDestroyView switches
        // it back to MAIN.
        mainViewModel.screen.value = ScreenType.GAME
        return inflater.inflate(R.layout.new_frag_game, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(PrefKeys.gameTag, "Game frag onViewCreated called")
        (activity as? MainActivity)?.gameIdlingResource?.setIdle(false)
        bannerPlaceholder = view.findViewById(R.id.vBannerPlaceHolder)
        spacePortrait = view.findViewById(R.id.spaceForPortraitM)
        questionText = view.findViewById(R.id.tvQuestion)
        questionImage = view.findViewById(R.id.questionImg)
        answerA = view.findViewById(R.id.btnAnswerA)
        answerB = view.findViewById(R.id.btnAnswerB)
        answerC = view.findViewById(R.id.btnAnswerC)
        answerD = view.findViewById(R.id.btnAnswerD)
        levelPanelContainer = view.findViewById(R.id.vLevelPanelContainer)
        btnHelpInfo = view.findViewById(R.id.btnHelpInfo)
        blackLayer = view.findViewById(R.id.lytBlack)
        guidelineLevelPanel = view.findViewById(R.id.guidelineLevelPanel)
        rootLayout = view.findViewById(R.id.lytRoot)
        questionPoints = view.findViewById(R.id.tvQuestionPoints)

        // Every observer below is bound to viewLifecycleOwner, so it stops with the view and is
        // registered again each time the view is recreated.
        mainViewModel.bannerLoaded.observe(viewLifecycleOwner) {
            onBannerVisibilityChanged(it)
        }
        mainViewModel.currentPlayerLiveData.observe(viewLifecycleOwner) {
            onUserChanged(it)
        }
        gameViewModel.pointsLiveData.observe(viewLifecycleOwner) {
            updatePoints(it)
        }
        gameViewModel.questionPointsLiveData.observe(viewLifecycleOwner) {
            updateQuestionPoints(it)
        }
        gameViewModel.levelLiveData.observe(viewLifecycleOwner) {
            onLevelChanged(it)
        }
        gameViewModel.progressLiveData.observe(viewLifecycleOwner) {
            onProgressChanged(it)
        }
        gameViewModel.currentQuestion.observe(viewLifecycleOwner) {
            onQuestionChanged(it)
        }
        gameViewModel.twoAttemptsLiveData.observe(viewLifecycleOwner) {
            onHelpSelectedChanged(it)
        }
        gameViewModel.buttonsEnabled.observe(viewLifecycleOwner) {
            onButtonsEnabledChanged(it)
        }
        // answerStates must hold keys 0 to 3, and each of the four lookups throws through !! if
        // its key is missing.
        gameViewModel.answerStates[0]!!.observe(viewLifecycleOwner) {
            onAnswerStateA(it)
        }

        gameViewModel.answerStates[1]!!.observe(viewLifecycleOwner) {
            onAnswerStateB(it)
        }
        gameViewModel.answerStates[2]!!.observe(viewLifecycleOwner) {
            onAnswerStateC(it)
        }
        gameViewModel.answerStates[3]!!.observe(viewLifecycleOwner) {
            onAnswerStateD(it)
        }

        // helpCountsLD must contain all five HelpType keys, because each lookup here is forced
        // with !!.
        gameViewModel.helpCountsLD[HelpType.REFRESH]!!.observe(viewLifecycleOwner){
            onRefreshCountChanged(it)
        }

        gameViewModel.helpCountsLD[HelpType.FIFTY_FIFTY]!!.observe(viewLifecycleOwner){
            onFiftyCountChanged(it!!)
        }

        gameViewModel.helpCountsLD[HelpType.EYE_SHOW]!!.observe(viewLifecycleOwner){
            onEyeCountChanged(it!!)
        }

        gameViewModel.helpCountsLD[HelpType.GENIUS]!!.observe(viewLifecycleOwner){
            onGeniusCountChanged(it!!)
        }

        gameViewModel.helpCountsLD[HelpType.TWO_ATTEMPTS]!!.observe(viewLifecycleOwner){
            onTwoCountChanged(it!!)
        }

        AdManager.loadBanner(activity as? MainActivity ,mainViewModel)
        AdManager.loadRewardedAds(mainViewModel)
        setVisible(levelPanelContainer, true)
        // The level panel receives the full level list once. onLevelChanged later marks which of
        // those levels are earned.
        requireView().findViewById<LevelPanelView>(R.id.levelPanel)
            .bindLevels(gameViewModel.levels)
        // These slot indexes link each button to its answerStates key and to getAnswerButton. They
        // must follow the same A-to-D order that isCorrectAnswer uses for view ids.
        answerA.index = 0
        answerB.index = 1
        answerC.index = 2
        answerD.index = 3
        setHasOptionsMenu(true)
        // Restores the panel position from the view model without animation, so a recreated view
        // keeps the menu open or closed as it was.
        setLevelPanelState(gameViewModel.isMenuOpen)
        // The image block stays hidden until onQuestionChanged receives a question whose imageUrl
        // is set.
        questionImage.hide()
        questionImage.setOnClickListener(::onQuestionImageClick)
        requireView().findViewById<CircularProgressBar>(R.id.progressBar).mainViewModel = (mainViewModel)
        helpButtons = hashMapOf(
            HelpType.REFRESH to requireView().findViewById<HelpBtnView>(R.id.btnHelpRefresh),
            HelpType.FIFTY_FIFTY to requireView().findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty),
            HelpType.EYE_SHOW to requireView().findViewById<HelpBtnView>(R.id.btnHelpEyeShow),
            HelpType.GENIUS to requireView().findViewById<HelpBtnView>(R.id.btnHelpGenius),
            HelpType.TWO_ATTEMPTS to requireView().findViewById<HelpBtnView>(R.id.btnHelpTwoAttempts)
        )


        requireView().findViewById<HelpBtnView>(R.id.btnHelpRefresh)
            .setOnClickListener(::onRefreshHelpClick)
        requireView().findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty)
            .setOnClickListener(::onFiftyFiftyClick)
        requireView().findViewById<HelpBtnView>(R.id.btnHelpEyeShow)
            .setOnClickListener(::onEyeShowClick)
        requireView().findViewById<HelpBtnView>(R.id.btnHelpGenius)
            .setOnClickListener(::onGeniusClick)
        requireView().findViewById<HelpBtnView>(R.id.btnHelpTwoAttempts)
            .setOnClickListener(::onTwoAttemptsClick)
        btnHelpInfo.setOnClickListener(::onHelpInfoClick)

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener(::onBackClick)
        requireView().findViewById<ImageView>(R.id.btnSound).setOnClickListener(::onSoundClick)

        // All four buttons share one listener, which receives the tapped button as its parameter
        // and reads that button's index and id.
        answerA.setOnClickListener(answerClickListener)
        answerB.setOnClickListener(answerClickListener)
        answerC.setOnClickListener(answerClickListener)
        answerD.setOnClickListener(answerClickListener)

        Log.i(PrefKeys.gameTag, "Game frag First time = ${gameViewModel.firstTime}")
        Log.i(PrefKeys.gameTag, "Game frag progressBarController.getMillisUntilFinished() = ${gameViewModel.progressController.millisUntilFinished}")
        // Only the first creation starts a new game. startGame clears firstTime, so later
        // recreations rely on onResume to bring the running question back.
        if (gameViewModel.firstTime) {
            Log.i(PrefKeys.gameTag, "Set_ startgame first time")
            startGame()
        }

        // This GameSwipeListener subclass adds a click that toggles the level panel. The root view
        // and the question text get plain GameSwipeListener instances without that click.
        val levelPanelListener = object: GameSwipeListener(this, gameViewModel) {
            override fun onClick() {
                super.onClick()
                Log.i(PrefKeys.gameTag, "Menu open  onclick")
                toggleMenu()
            }
        }
        view.setOnTouchListener(object: GameSwipeListener(this, gameViewModel) {

        })
        questionText.setOnTouchListener(object: GameSwipeListener(this, gameViewModel) {

        })
        // One listener instance is shared by the info view, the dim layer and the panel container,
        // so a click on any of them toggles the panel.
        requireView().findViewById<GameInfoView>(R.id.gameInfoView).setOnTouchListener(levelPanelListener)
        blackLayer.setOnTouchListener(levelPanelListener)
        levelPanelContainer.setOnTouchListener(levelPanelListener)
        // In test mode the help info is never shown on entry.
        if (!mainViewModel.isTestMode)
        (activity as? MainActivity)?.showHelpInfoIfNeeded()
    }

    override fun onDestroy() {
        Log.i(PrefKeys.gameTag, "Game fragment destroyed")
        val mActivity = activity as MainActivity
        // The reminder applies only while no player is signed in, and it reads and writes a
        // counter in mainViewModel.prefs.
        if (!mainViewModel.isSignedIn()) {
            val reminderCount =
                mainViewModel.prefs.getInt(PrefKeys.signInReminderCountKey, 2)
            // The counter starts over once the sign-in reminder has been shown.
            var newReminderCount = 1
            // Worked example: with nothing stored, the default of 2 shows the snackbar and stores
            // 1. The next destroy stores 2, and the one after that shows the snackbar again. The
            // reminder therefore appears on every second destroy while the player stays signed
            // out.
            if (reminderCount >= 2) {
                SnackbarHelper.showSnackBarWithAction(mActivity,
                    getString(R.string.txt_greeting_quest),
                    PrefKeys.snackbarWarning,
                    getString(R.string.txt_sign_in),
                    OpenMainMenuAction(mActivity))
            } else {
                newReminderCount = reminderCount + 1
            }
            mainViewModel.prefs.edit {
                putInt(
                    PrefKeys.signInReminderCountKey,
                    newReminderCount
                )
            }
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        Log.i(PrefKeys.gameTag, "Game fragment destroyed view")
        mainViewModel.screen.value = ScreenType.MAIN
        super.onDestroyView()
    }

    override fun onPause() {
        Log.i(PrefKeys.gameTag, "Game frag paused -------")
        // Pausing keeps the controller's remaining time, which onResume checks to decide whether
        // to bring the question back.
        gameViewModel.pauseProgress()
        super.onPause()
    }

    override fun onResume() {
        Log.i(PrefKeys.gameTag, "Game frag resumed -------")
        // Nothing happens before the first game start or once the timer has no time left. When
        // isResuming is false, resumeGame(false) reloads the question but showQuestion leaves the
        // timer stopped.
        if (  !gameViewModel.firstTime)
        if (gameViewModel.progressController.millisUntilFinished > 0) {
            if (gameViewModel.isResuming)
                resumeGame(true)
            else  {
                resumeGame(false)
            }

        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item falls through to the default handling.
        return when (item.itemId) {
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onUserChanged(player: Quest?) {
        // The player argument is ignored, and the info view is redrawn from mainViewModel.
        updateGameInfo()
    }

    /**
     * The placeholder is hidden while mainViewModel.bannerLoaded is true and shown otherwise.
     */
    private fun onBannerVisibilityChanged(banner: Boolean) {
        if (banner) {
            bannerPlaceholder.hide()
        } else {
            bannerPlaceholder.show()
        }

    }

    private fun onQuestionImageClick(v: View?) {
        val activity = activity as? MainActivity
        activity?.apply {
            val question = gameViewModel.currentQuestion.value
            // Needs a current question with a non-null imageUrl. The image block is shown only for
            // such questions, so it is the only place this click can come from.
            val path = getAssetUri(question!!.imageUrl!!)
            showDialogFragment(
                ImageViewerDialog.newInstance(path),
                "FRAG_DLG_IMAGE_VIEW"
            )
        }
    }

    private fun onButtonsEnabledChanged(enabled: Boolean) {
        // The help buttons and answer buttons follow buttonsEnabled through setHelpEnabled.
        setHelpEnabled(enabled)
    }

    private fun onAnswerStateA(state: AnswerState?) {
        Log.i(PrefKeys.gameTag, "Set_ answer btn state (BtnA) = $state")
        // The state must be non-null because of !!. The same holds for the observers of slots B, C
        // and D below.
        answerA.state = state!!
    }

    private fun onAnswerStateB(state: AnswerState?) {
        Log.i(PrefKeys.gameTag, "Set_ answer btn state (BtnB) = $state")
        answerB.state = state!!
    }

    private fun onAnswerStateC(state: AnswerState?) {
        Log.i(PrefKeys.gameTag, "Set_ answer btn state (BtnC) = $state")
        answerC.state = state!!
    }

    private fun onAnswerStateD(state: AnswerState?) {
        Log.i(PrefKeys.gameTag, "Set_ answer btn state (BtnD) = $state")
        answerD.state = state!!
    }

    /**
     * In test mode this button goes through handleRefreshOrDoubleHelp and uses no help
     * count.
     */
    private fun onRefreshHelpClick(v: View?) {
        if (mainViewModel.isTestMode) {
            handleRefreshOrDoubleHelp(1)
            return
        }
        useHelp(HelpType.REFRESH)
    }

    private fun onFiftyFiftyClick(v: View?) {
        // In test mode this button goes through handleRefreshOrDoubleHelp with type 2 and spends
        // no help count.
        if (mainViewModel.isTestMode) {
            handleRefreshOrDoubleHelp(2)
            return
        }
        useHelp(HelpType.FIFTY_FIFTY)
    }

    private fun onEyeShowClick(v: View?) {
        useHelp(HelpType.EYE_SHOW)
    }

    private fun onGeniusClick(v: View?) {
        useHelp(HelpType.GENIUS)
    }

    private fun onTwoAttemptsClick(v: View?) {
        useHelp(HelpType.TWO_ATTEMPTS)
    }

    private fun onHelpInfoClick(v: View?) {
        val activity = activity as? MainActivity
        activity?.showHelpInfoDialog()
    }

    private fun onBackClick(v: View?) {
        onBackPressed()
    }

    private fun onSoundClick(v: View?) {
        val activity = activity as? MainActivity
        activity?.showDialogFragment(
            SoundBottomSheetFragment.newInstance(),
            "FRAG_DLG_SOUND"
        )
    }

    private fun onRefreshCountChanged(count: Int) {
        // The count is passed straight to the button for display.
        requireView().findViewById<HelpBtnView>(R.id.btnHelpRefresh).helpCount = count
    }

    private fun onFiftyCountChanged(count: Int) {
        requireView().findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty).helpCount = count
    }

    private fun onEyeCountChanged(count: Int) {
        requireView().findViewById<HelpBtnView>(R.id.btnHelpEyeShow).helpCount = count
    }

    private fun onGeniusCountChanged(count: Int) {
        requireView().findViewById<HelpBtnView>(R.id.btnHelpGenius).helpCount = count
    }

    private fun onTwoCountChanged(count: Int) {
        requireView().findViewById<HelpBtnView>(R.id.btnHelpTwoAttempts).helpCount = count
    }

    private fun updatePoints(points: String) {
        // The points string comes from the current level's valueText, which loadQuestion posts.
        requireView().findViewById<GameInfoView>(R.id.gameInfoView).points = points
    }

    private fun updateQuestionPoints(points: String) {
        questionPoints.text = points
    }

    private fun onLevelChanged(level: Int) {
        // Marks earned levels up to the given level and sets the progress bar's maximum to that
        // level's time.
        requireView().findViewById<LevelPanelView>(R.id.levelPanel)
            .markEarnedLevels(gameViewModel.levels, level)
        updateProgress(level)
    }

    private fun onProgressChanged(progress: Int) {
        requireView().findViewById<CircularProgressBar>(R.id.progressBar).progress = progress
    }

    private fun onHelpSelectedChanged(twoAttemptsSelected: Boolean) {
        // Reflects on the button whether the two-attempts help is active.
        requireView().findViewById<HelpBtnView>(R.id.btnHelpTwoAttempts).helpSelected = twoAttemptsSelected
    }

    private fun onQuestionChanged(question: Question?) {
        // A null question hides the text, image and spacer, and posts INVISIBLE to all four slots.
        // startGame sets currentQuestion to null before loading begins.
        if (question == null) {
            spacePortrait.hide()
            questionText.hide()
            questionImage.hide()
            for (i in 0..3) {
                gameViewModel.setAnswerState(
                    i,
                    AnswerState.INVISIBLE
                )
            }
            return
        }

        // Slots beyond the question's answer count become GONE_ISNOT_EXIST. For example, 2 answers
        // leave slots 0 and 1 SIMPLE and slots 2 and 3 gone.
        for (i in 0..3) {
            if (i < question.answers.size) {
                gameViewModel.setAnswerState(i, AnswerState.SIMPLE)
            } else {
                gameViewModel.setAnswerState(
                    i,
                    AnswerState.GONE_ISNOT_EXIST
                )
            }
        }

        if (question.questionText != null) {
            questionText.text = question.questionText
            questionText.show()
        } else {
            questionText.hide()
        }

        val imageUrl = question.imageUrl
        if (imageUrl != null) {
            // The same asset is used twice: a blurred bitmap goes into the background view, and a
            // sharp copy is loaded by Glide into imgQuestion with both disk and memory caching
            // off.
            val path = getImagePath(imageUrl)
            Blurry.with(context).from(SignatureLogger.loadAssetBitmap(requireContext() ,path))
                .into(
                    requireView().findViewById<ImageView>(R.id.imgQuestionBackground)
                )
            Glide.with(requireContext()).load(Uri.parse(getAssetUri(
                imageUrl)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(requireView().findViewById<ImageView>(R.id.imgQuestion))

            questionImage.show()
        } else {
            questionImage.hide()
        }

        // The portrait spacer is shown only for questions with one or two answers.
        if (question.answers.size > 2) {
            spacePortrait.hide()
        } else {
            spacePortrait.show()
        }

        var i = 0
        // Answers fill the buttons in list order. Each answerTxt must be non-null, and it is
        // parsed as HTML and reduced to plain text. A fifth answer would get null from
        // getAnswerButton and throw.
        for (answer in question.answers) {
            getAnswerButton(i)!!.answerText =
                HtmlCompat.fromHtml(answer.answerTxt!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    .toString() + ""
            i++
        }
    }

    private fun dismissDialogs() {
        // Each known dialog is closed only if it exists under its tag and is not hidden. The
        // image, rewarded-suggest and general dialogs use dismissSafely, and the others use
        // dismiss.
        try {
            (parentFragmentManager.findFragmentByTag("FRAG_DLG_IMAGE_VIEW") as ImageViewerDialog?)
                ?.let { d ->
                    if (!d.isHidden) d.dismissSafely()
                }

            (parentFragmentManager.findFragmentByTag("FRAG_DLG_REWARDED_AD_SUGGEST") as RewardedAdSuggestDialog?)
                ?.let { d ->
                    if (!d.isHidden) d.dismissSafely()
                }

            (parentFragmentManager.findFragmentByTag("FRAG_DLG_GENERAL") as GeneralDialogFragment?)
                ?.let { d ->
                    if (!d.isHidden) d.dismissSafely()
                }

            (parentFragmentManager.findFragmentByTag("FRAG_DLG_GENIUS") as GeniusDialogFragment?)
                ?.let { d ->
                    if (!d.isHidden) d.dismiss()
                }

            (parentFragmentManager.findFragmentByTag("FRAG_DLG_HELP_INFO") as HelpInfoDialogFragment?)
                ?.let { d ->
                    if (!d.isHidden) d.dismiss()
                }
            (parentFragmentManager.findFragmentByTag("FRAG_DLG_SOUND") as SoundBottomSheetFragment?)
                ?.let { d ->
                    if (!d.isHidden) d.dismiss()
                }
            // Closing the panel is part of ending a round, so the result dialog is not covered by
            // the menu.
            toggleLevelPanel(false)

            onRoundEnd()

        } catch (exception: IllegalStateException) {
            // parentFragmentManager throws IllegalStateException when the fragment is not
            // attached. Such failures are only logged.
            Log.d(PrefKeys.menuTag, "$exception")
        }

    }

    fun onRoundEnd() {

    }

    private fun refreshQuestion() {
        // Uses advanceRound's default, so the replacement question is shuffled and its timer
        // started from the full level time.
        advanceRound()
    }

    /**
     * Test mode shows the test profile. Mode 1 with the player icon is used only for a signed-in
     * player whose questDescription is set and whose isAutoUpdated is true; every other case falls
     * back to mode 2.
     */
    private fun updateGameInfo() {
        if (mainViewModel.isTestMode) {
            showPlayerProfile()
            return
        }
        if (mainViewModel.isSignedIn()) {
            val user = mainViewModel.currentPlayer
            if (user?.questDescription == null) {
                requireView().findViewById<GameInfoView>(R.id.gameInfoView)
                    .mode = 2
                return
            }
            requireView().findViewById<GameInfoView>(R.id.gameInfoView)
                .name = user.questDescription

            Log.i(PrefKeys.menuTag, " Has Icon : ${user.isAutoUpdated}" +
                        " , Icon = ${user.hiResUri}" +
                        "  , HiRes = ${user.iconUri}")
            if (user.isAutoUpdated) {
                requireView().findViewById<GameInfoView>(R.id.gameInfoView)
                    .mode = 1
                val iconUri = user.hiResUri
                iconUri?.let {
                    // The icon is requested only when hiResUri is non-null, and it is drawn into
                    // ivGameInfoImage.
                    ImageManager.create(requireContext()).loadImage(
                        requireView().findViewById<BackfillerImageView>(R.id.ivGameInfoImage),
                        iconUri
                    )
                }

                Log.i(PrefKeys.menuTag, " ImageManager isRequestedDrawabl out - Menu")
            } else {
                requireView().findViewById<GameInfoView>(R.id.gameInfoView)
                    .mode = 2
            }
        } else {
            requireView().findViewById<GameInfoView>(R.id.gameInfoView)
                .mode = 2
        }
    }

    private fun updateProgress(idx: Int) {
        // The maximum comes from the level's time and the current value from the controller, so a
        // resumed question shows its remaining progress.
        val time = gameViewModel.levelTime(idx)
        requireView().findViewById<CircularProgressBar>(R.id.progressBar).max =
            time
        requireView().findViewById<CircularProgressBar>(R.id.progressBar).progress =
            gameViewModel.progressController.currentProgress
    }

    fun showPlayerProfile() {
        // Fills the info view directly from the test user and forces mode 1.
        val user = mainViewModel.getTestUser()
        requireView().findViewById<TextView>(R.id.tvGameInfoName).text = user.name
        requireView().findViewById<BackfillerImageView>(R.id.ivGameInfoImage).setImageDrawable(user.image)
        requireView().findViewById<GameInfoView>(R.id.gameInfoView).mode = 1
    }

    /**
     * Maps slots 0 to 3 to buttons A to D and returns null for any other slot.
     */
    private fun getAnswerButton(index: Int): BtnAnswerView? {
        return when (index) {
            0 -> answerA
            1 -> answerB
            2 -> answerC
            3 -> answerD
            else -> null
        }
    }

    fun startGame() {
        // firstTime is cleared first, so that a view recreated during loading does not start a
        // second game.
        gameViewModel.firstTime = false
        // The help counts are reset with postValue, so observers see the initial count only after
        // the main thread processes the posts.
        gameViewModel.helpCountsLD[HelpType.REFRESH]!!.postValue(PrefKeys.initialHelpCount)
        gameViewModel.helpCountsLD[HelpType.FIFTY_FIFTY]!!.postValue(PrefKeys.initialHelpCount)
        gameViewModel.helpCountsLD[HelpType.EYE_SHOW]!!.postValue(PrefKeys.initialHelpCount)
        gameViewModel.helpCountsLD[HelpType.GENIUS]!!.postValue(PrefKeys.initialHelpCount)
        gameViewModel.helpCountsLD[HelpType.TWO_ATTEMPTS]!!.postValue(PrefKeys.initialHelpCount)
        gameViewModel.currentQuestion.value = null
        gameViewModel.setGameStarted(true)
        // Question loading runs on a new background thread.
        Thread { startGameThread() }.start()
    }

    private fun startGameThread() {
        Log.i(PrefKeys.levelTag, "Time startGame = ${Calendar.getInstance().time.time}")
        // Runs off the main thread. For that reason loadQuestion and showQuestion publish through
        // postValue and reach the main thread through main-looper Handlers.
        gameViewModel.questionLoader = QuestionLoader(mainViewModel, gameViewModel.askedQuestionIds)
        Log.i(PrefKeys.levelTag, "Time startGame = ${Calendar.getInstance().time.time}")
        loadQuestion(0, true)
    }

    private fun startProgressBar(isFirst: Boolean, idx: Int) {
        val listener = object : ProgressListener {
            // The answer and help buttons are enabled only once the timer reports that it has
            // started.
            override fun onStarted() {
                gameViewModel.buttonsEnabled.postValue(true)
            }

            override fun onFinished() {
                Log.i(PrefKeys.gameTag, "Time endProgressBar")
                onTimeEnd()
            }
        }
        val time = gameViewModel.levelTime(idx)
        // isFirst starts the timer from the full level time. Otherwise the controller resumes from
        // the time it still holds.
        if (isFirst) {
            gameViewModel.progressController.start(time, listener)
        } else {
            Log.i(PrefKeys.gameTag,"Game fragment before resumeGame")
            gameViewModel.progressController.resume(listener)
        }
    }

    fun onTimeEnd() {
        // When the timer runs out, dialogs and the panel are closed first. The timer is then
        // stopped and deactivated, and the TYPE_TIME_END invite is shown for the current level.
        dismissDialogs()
        gameViewModel.pauseProgress()
        gameViewModel.setTimerActive(false)
        mainViewModel.showGameInvite(
            DlgType.TYPE_TIME_END,
            gameViewModel.levelIndex
        )
    }

    fun isCorrectAnswer(buttonId: Int): Boolean {
        // A button counts as correct only when its id matches the slot in correctIndex. For
        // example, btnAnswerB with correctIndex 1 is true, and any id other than the four answer
        // buttons is false.
        return (buttonId == R.id.btnAnswerA && gameViewModel.correctIndex == 0
                || buttonId == R.id.btnAnswerB && gameViewModel.correctIndex == 1
                || buttonId == R.id.btnAnswerC && gameViewModel.correctIndex == 2
                || buttonId == R.id.btnAnswerD && gameViewModel.correctIndex == 3)
    }

    fun useHelp(type: HelpType) {
        // A count of 0 ends here without any feedback.
        val count = gameViewModel.helpCountsLD[type]!!.value
        if (count == 0) {
            return
        }
        val map: MutableMap<Int, MutableLiveData<AnswerState>> = mutableMapOf()
        // Only SIMPLE slots count as answers still open. With one or none left, an info dialog
        // explains that no help is needed and no count is spent.
        for (k in gameViewModel.answerStates.keys) {
            if (gameViewModel.answerStates[k]?.value == AnswerState.SIMPLE) {
                map[k] = gameViewModel.answerStates[k]!!
            }
        }
        if (map.size <= 1) {
            val activity = activity as? MainActivity
            activity?.showGeneralDialog(
                DialogType.DLG_GENERAL_DEFAULT,
                getString(R.string.dlg_general_info),
                getString(R.string.txt_question_has_one_answer),
                getString(R.string.dlg_general_btn_ok),
                null
            )
            return
        }
        mainViewModel.playSound(SoundResource.USE_HELP)
        // With a count of 2 the help is applied at once, and applyHelp lowers the count to 1. With
        // a count of 1 the player is offered a rewarded ad instead. Any other count, including
        // null, throws.
        when (count) {
            1 -> {
                val activity = activity as? MainActivity
                val message = resources.getString(R.string.dlg_rewarded_ad_suggest_help_txt)
                RewardedAdSuggestDialog.showSuggestion(mainViewModel,
                    activity,
                    message,
                    RewardedAdSuggestType.HELP_BTNS,
                    type
                )
            }
            2 -> {
                applyHelp(type)
                // From level index 2 on, an interstitial follows the help. Earlier levels only add
                // to interstitialCountForFirstMode.
                if (gameViewModel.levelIndex >= 2) {
                    AdManager.showInterstitialAd(mainViewModel)
                }else{
                    mainViewModel.interstitialCountForFirstMode++
                }
            }
            else -> {
                throw RuntimeException("Help count must not be different than 1,2. Please check this case")
            }
        }
    }

    fun loadQuestion(idx: Int, isSimple: Boolean, start:Boolean = true) {
        // loadQuestion reads the following level as well, so it returns for the last index. With
        // 16 levels, index 15 returns and 14 is the highest index that loads.
        if (idx > gameViewModel.levels.size - 2) return
        val currentLevel = gameViewModel.levels[idx]
        val nextLevel = gameViewModel.levels[idx + 1]
        // isSimple marks a new question at this level rather than a reload of the running one.
        // Only a new question clears the two-attempts help and plays the gold-level fanfare.
        if (isSimple) {
            this.setTwoAttemptsLost(false)
            if (currentLevel.isGoldLevel) {
                mainViewModel.playSound(SoundResource.WIN_UNLOST_FANFARE)
            }
            // Help buttons are set up on every second level from 0 to 14. Level 0 waits 1000 ms,
            // and the other levels post with no delay.
            if (listOf(0, 2, 4, 6, 8, 10, 12, 14).contains(idx)) {
                Handler(
                    Looper.getMainLooper()
                ).postDelayed({ setupHelpButtons() }, if (idx == 0) 1000.toLong() else 0.toLong())
            }

        }
        // The question is shown before levelIndex is updated, which is fine because showQuestion
        // uses idx directly.
        showQuestion(idx, isSimple, start)

        gameViewModel.levelIndex = idx
        gameViewModel.pointsLiveData.postValue(currentLevel.valueText)
        gameViewModel.questionPointsLiveData.postValue(nextLevel.valueText)
        // Posting the level triggers onLevelChanged, which sets the progress bar maximum for this
        // level.
        gameViewModel.levelLiveData.postValue(idx)
        // These are posted after the real values above, so in test mode they are the values
        // observers end up with.
        if (mainViewModel.isTestMode) {
            gameViewModel.pointsLiveData.postValue(gameViewModel.levels[PrefKeys.currentLevelIndex].valueText)
            gameViewModel.questionPointsLiveData.postValue(gameViewModel.levels[PrefKeys.currentLevelIndex+1].valueText)
            gameViewModel.levelLiveData.postValue(PrefKeys.currentLevelIndex)
        }

        (activity as? MainActivity)?.gameIdlingResource?.setIdle(true)
    }

    fun setupHelpButtons() {
        // Uses view? because this can run up to 1000 ms after loadQuestion, by which time the view
        // may be gone. In that case nothing happens. The fifty-fifty button is handled only after
        // the refresh button's runAfterHelp.
        view?.findViewById<HelpBtnView>(R.id.btnHelpRefresh)?.runAfterHelp {
            view?.findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty)?.runAfterHelp(HelpButtonSetupAction(this))
        }
    }

     fun toggleLevelPanel(isOpen: Boolean) {
        Log.d(PrefKeys.gameTag, "On openCloseMenu_AnimatelyAtRuntime 1")
        // A repeated request for the state that a running slide already targets is ignored. A
        // request for the opposite state proceeds and cancels the running slide.
        if (gameViewModel.isMenuOpen == isOpen && animating) {
            return
        } else {
            // The panel cannot be opened while answers are locked. buttonsEnabled must already
            // hold a value here.
            if(gameViewModel.buttonsEnabled.value!! == false && isOpen)  {
                return
            }
        }
        // A slide still under way is ended first, so its end can't hide the dim layer or clear
        // the animating flag of this one.
        panelAnimator?.cancel()
        animating = true
        val decInterpolator = DecelerateInterpolator()
        gameViewModel.isMenuOpen = isOpen
        // guideEnd is the distance of the guideline from the layout's end edge. The closed
        // position is measured from that edge.
        val guidelineStart = (guidelineLevelPanel.layoutParams as ConstraintLayout.LayoutParams).guideEnd
        val screenWidth = rootLayout.width
        val newCord: Int
        val alphaEnd : Float
        if (isOpen) {
            blackLayer.alpha = 0f
            blackLayer.show()
            // Worked example for opening: with a screen width of 1080 and a panel width of 400,
            // the panel slides to x = 680. When closing with a guideEnd of 60, it slides to x =
            // 1020.
            newCord = screenWidth - levelPanelContainer.layoutParams.width
            alphaEnd = 1f
        } else {
            blackLayer.alpha = 1f
            // The dim layer stays visible during the whole fade, including when closing. It is
            // hidden only in onAnimationEnd.
            blackLayer.show()
            newCord = screenWidth - guidelineStart
            alphaEnd = 0f
        }
        Log.d(PrefKeys.gameTag,
            "levelPanel - guidelineLevelPanel x = $guidelineStart, vLevelPanelContainer.width = ${levelPanelContainer.layoutParams.width}"
        )
        Log.d(PrefKeys.gameTag, "levelPanel -  newCord = $newCord, screenWidth = $screenWidth")
        // The slide starts from the panel's current x, so a slide that replaces a cancelled one
        // continues from where that one stopped.
        val translateX = ObjectAnimator.ofFloat(levelPanelContainer, "x", levelPanelContainer.x,newCord.toFloat())
        val fade = ObjectAnimator.ofFloat(blackLayer,"alpha", alphaEnd)
        val animSetXY = AnimatorSet()
        animSetXY.playTogether(translateX, fade)
        // Translation and fade run together for 300 ms and slow down towards the end.
        animSetXY.duration = 300
        animSetXY.interpolator = decInterpolator
        animSetXY.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                (activity as? MainActivity)?.generalIdlingResource?.increment()
            }
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                (activity as? MainActivity)?.generalIdlingResource?.decrement()
                // Only a closing slide hides the dim layer, after its fade to 0 has finished.
                if (!isOpen) {
                    blackLayer.hide()
                }

                animating = false

                Log.d(PrefKeys.gameTag, "Level Panel Animate eded")
            }
        })
        panelAnimator = animSetXY
        animSetXY.start()
    }

     fun advanceRound(isSimple: Boolean = true) {

        // advanceRound does nothing without a loader or once levelIndex reaches the loader's
        // questionCount.
        val idx: Int = gameViewModel.levelIndex
        val questionCount = gameViewModel.questionLoader?.questionCount ?: return
        if (idx >= questionCount) {
            return
        }
        // Loads a replacement for the current slot asynchronously, using the current question's
        // levelInDB. showQuestion then shuffles the new question, and the isSimple argument is
        // passed on as its start flag, so false leaves the timer stopped.
        gameViewModel.questionLoader!!.loadSlotAsync(gameViewModel.questionLoader!!.getQuestion(gameViewModel.levelIndex)!!.levelInDB, gameViewModel.levelIndex,
            {
                showQuestion(gameViewModel.levelIndex, true, isSimple)
            })
    }

     fun disableWrongAnswers() {
        // Every slot that exists, whatever its state, becomes DISABLED except correctIndex. This
        // leaves only the correct answer selectable.
        val answerStates : MutableMap<Int, MutableLiveData<AnswerState>> = mutableMapOf()
        for(k in gameViewModel.answerStates.keys) {
            if(gameViewModel.answerStates[k]?.value!= AnswerState.GONE_ISNOT_EXIST) {
                answerStates[k] = gameViewModel.answerStates[k]!!
            }
        }
        for (i in answerStates.keys) {

            if (i != gameViewModel.correctIndex) gameViewModel.setAnswerState(
                i,
                AnswerState.DISABLED
            )
        }
     }

    fun scheduleRefresh() {
        // Handler() is bound to the calling thread's looper, so the refresh runs after the current
        // click has been handled.
        Handler().post { refreshQuestion() }
    }

    fun setTwoAttemptsLost(twoAttemptsLost: Boolean) {
        // The value is posted, so readers such as setHelpEnabled see it only after the main thread
        // processes the post. Posting true also shows the info snackbar.
        gameViewModel.twoAttemptsLiveData.postValue(twoAttemptsLost)
        if (twoAttemptsLost) {
            val activity = activity as? MainActivity
            SnackbarHelper.showSnackBar(activity, getString(R.string.txt_message_2_attemts_was_selected), PrefKeys.snackbarInfo)
        }
    }

    fun toggleMenu() {
        // Asks for the opposite of the stored menu state.
        toggleLevelPanel(!gameViewModel.isMenuOpen)
        Log.d(PrefKeys.gameTag,"openCloseMenu_AnimatelyAtRuntime - Menu Opener Clicked")
    }

    fun onExitRequested() {
        // An index outside the level list shows no invite. Otherwise the exit invite is shown for
        // the current level.
        if (gameViewModel.levelIndex >= gameViewModel.levels.size) {
            return
        }
        mainViewModel.showGameInvite(DlgType.TYPE_EXIT, gameViewModel.levelIndex)
    }

      fun useTwoAttempts() {
        setTwoAttemptsLost(true)
    }

     fun useFiftyFifty() {
        // Only SIMPLE slots take part, and they are visited in random order from shuffle.
        val answerStates : MutableMap<Int,MutableLiveData<AnswerState>> = mutableMapOf()
        for(k in gameViewModel.answerStates) {
            if(k.value.value== AnswerState.SIMPLE) {
                answerStates[k.key] = k.value
            }
        }
        Log.i(PrefKeys.gameTag, "Simple Answers = ${answerStates.size}")
        val indexes = shuffle(ArrayList(answerStates.keys))
        val countOfAnswers = answerStates.size
        // Four open answers lose two wrong ones and fewer lose one. For example, 4 SIMPLE slots
        // end with the correct one plus one other, and 3 end with the correct one plus one other.
        val disableCount = if (countOfAnswers < 4) 1 else 2
        var disabled = 0
        for (i in indexes) {
            if (gameViewModel.correctIndex != i && disabled < disableCount) {
                Log.d(PrefKeys.gameTag, "getAnswerBtnIndex  i = $i")
                gameViewModel.setAnswerState(i, AnswerState.DISABLED)
                disabled++
            }
        }
      }

    fun applyHelp(type: HelpType) {
        // The help is applied first, and the count is read and lowered afterwards. For example, a
        // count of 2 is posted as 1. A count of 0 is not lowered.
        when (type) {
            HelpType.REFRESH -> scheduleRefresh()
            HelpType.FIFTY_FIFTY -> useFiftyFifty()
            HelpType.EYE_SHOW -> disableWrongAnswers()
            HelpType.GENIUS -> showGeniusDialog()
            HelpType.TWO_ATTEMPTS -> useTwoAttempts()
        }
        var count = gameViewModel.helpCountsLD[type]!!.value
        if (count == 0) {
            return
        }
        count = count!! - 1
        gameViewModel.helpCountsLD[type]!!.postValue(count)
    }

    fun setLevelPanelState(isOpen: Boolean) {
        // Places the panel without animation, for use when the view is built. The open position is
        // the negative of the panel width minus guideEnd.
        if(isOpen) {
            val guidelineStart = (guidelineLevelPanel.layoutParams as ConstraintLayout.LayoutParams).guideEnd
            levelPanelContainer.x = -(levelPanelContainer.layoutParams.width.toFloat()-guidelineStart)
            blackLayer.alpha = 1f
            blackLayer.show()
        } else {
            levelPanelContainer.x = 0f
            blackLayer.alpha = 0f
            blackLayer.hide()
        }
    }

    fun showGeniusDialog() {
        val activity = activity as? MainActivity
        activity?.run {
            // The dialog receives the correct button's letter, which must be non-null.
            showDialogFragment(
                GeniusDialogFragment.newInstance(
                    getAnswerButton(
                        gameViewModel.correctIndex
                    )!!.answerLetter!!
                ),
                "FRAG_DLG_GENIUS"
            )
        }
    }

    fun showHelpDialog(m: HelpType) {
        // The timer is paused when the ad is about to open. Whether the ad is rewarded or not, the
        // game is resumed afterwards.
        AdManager.showRewardedAd(activity as? MainActivity ,
            mainViewModel,
            onWillOpen = { gameViewModel.pauseProgress()
            },
            onFinish = {rewarded ->
                Log.d(PrefKeys.gameTag, "Ad Rewarded = $rewarded")
                if (rewarded) {
                    // A completed ad applies the help and calls trimInterstitialCount with 3.
                    applyHelp(m)
                    AdManager.trimInterstitialCount(mainViewModel,3)
                }else{
                    SnackbarHelper.showSnackBar(activity as? MainActivity ,getString(R.string.txt_message_ad_need_to_complete) ,PrefKeys.snackbarWarning)
                }
                resumeGame()
            },
            onWasNotOppened = {
                Log.i(PrefKeys.gameTag, "onWasNotOppened activity from Game = $activity ");
                if (SnackbarHelper.isNetworkConnected(activity)) {
                    // When the ad never opened but a network is available, the help is still
                    // applied and an interstitial follows with AnswerResultAction. Without a
                    // network only an error snackbar is shown.
                    applyHelp(m)
                    AdManager.showInterstitial(mainViewModel,false,AnswerResultAction(this))
                }else
                    SnackbarHelper.showSnackBar((activity as? MainActivity) ,getString(R.string.txt_message_ad_need_an_internet_connection) + " " + getString(R.string.txt_fail_internet_connection) ,PrefKeys.snackbarError);
            }
        )
    }

    fun resumeGame(isResuming: Boolean = true) {
        Log.i(PrefKeys.gameTag, "Game frag resumeGame() method")
        // Reloads the current level with isSimple false: the question is not reshuffled and its
        // timer is not reset. isResuming decides whether the timer starts.
        loadQuestion(
            gameViewModel.levelIndex,
            false,
            isResuming
        )
    }

    fun showQuestion(idx: Int, isSimple: Boolean, start: Boolean){
                // The slot's question is excluded before it is read.
                gameViewModel.questionLoader!!.excludeQuestion(idx)
                val question = gameViewModel.questionLoader!!.getQuestion(idx)
                if (isSimple) {
                    // After shuffling, correctIndex is the position of the first answer marked
                    // isTrue. For example, a true answer moved to position 2 makes button C
                    // correct.
                    question!!.shuffleAnswers(mainViewModel.isTestMode)
                    val ansLen = question.answers.size
                    for (i in 0 until ansLen) {
                        if (question.answers[i].isTrue) {
                            gameViewModel.correctIndex = i
                            break
                        }
                    }
                    gameViewModel.currentQuestion.postValue(question)
                    // A new question resets the timer to the full level time before anything
                    // starts it.
                    gameViewModel.progressController.reset(gameViewModel.levelTime(idx))
                }
                // With start false the question is shown but the timer stays stopped, unless
                // restartTimer has armed it meanwhile.
                if(start || gameViewModel.isResuming)
                // The timer is started on the main looper. isSimple serves as isFirst there, so a
                // new question starts fresh and a reload resumes.
                android.os.Handler(Looper.getMainLooper()).post{
                    startProgressBar(isSimple, idx)
                }


    }

    fun restartTimer() {
        // Arms the timer and resumes it for the current level from the time it still holds.
        gameViewModel.setTimerActive(true)
        startProgressBar(false, gameViewModel.levelIndex)
    }

    /**
     * After a second chance the round goes on at the same level with a new question and the timer
     * armed again. With consumed false the timer stays stopped until restartTimer arms it, which
     * may come before or after the new question.
     */
    fun resumeAfterSecondChance(consumed: Boolean) {
        if (consumed) gameViewModel.setTimerActive(true)
        advanceRound(consumed)
    }

    /**
     * In test mode these buttons mark fixed slots instead of spending help. Slot
     * PrefKeys.correctAnswerIndex becomes CORRECT. For type 2, slot 2 is also marked WRONG when 3
     * or 4 answers exist, otherwise slot 1.
     */
    fun handleRefreshOrDoubleHelp(helpType: Int) {
        gameViewModel.setAnswerState(PrefKeys.correctAnswerIndex, AnswerState.CORRECT)
        if (helpType == 2) {
            val answerStates : MutableMap<Int,MutableLiveData<AnswerState>> = mutableMapOf()
            for(k in gameViewModel.answerStates) {
                if(k.value.value!= AnswerState.GONE_ISNOT_EXIST) {
                    answerStates[k.key] = k.value
                }
            }

            // Slots in GONE_ISNOT_EXIST are left out of the size. For example, 4 existing answers
            // mark slot 2 WRONG, and 2 existing answers mark slot 1.
            val answerListSize = answerStates.keys.size
            var wrongAnsButtonIndex = 1
            if (answerListSize == 3 || answerListSize == 4) {
                wrongAnsButtonIndex = 2
            }
            gameViewModel.setAnswerState(
                wrongAnsButtonIndex,
                AnswerState.WRONG
            )
        }
    }

    fun setHelpEnabled(enabled: Boolean) {
        requireView().findViewById<HelpBtnView>(R.id.btnHelpRefresh).isEnabled = enabled
        requireView().findViewById<HelpBtnView>(R.id.btnHelpFiftyFifty).isEnabled = enabled
        requireView().findViewById<HelpBtnView>(R.id.btnHelpEyeShow).isEnabled = enabled
        requireView().findViewById<HelpBtnView>(R.id.btnHelpGenius).isEnabled = enabled
        // While the two-attempts help is active, its button keeps its enabled state.
        // twoAttemptsLiveData must already hold a value.
        if (!gameViewModel.twoAttemptsLiveData.value!!) {
            requireView().findViewById<HelpBtnView>(R.id.btnHelpTwoAttempts).isEnabled = enabled
        }
        questionImage.isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.imgControl).isEnabled = enabled
        var i = 0
        // Disabling covers all four answer buttons. Enabling turns back on only the SIMPLE ones,
        // so slots that are DISABLED, WRONG or gone stay off.
        while (i < 4) {
            val ansBtn =
                getAnswerButton(i)
            if (!enabled) {
                ansBtn!!.isEnabled  = false
            } else {
                ansBtn!!.isEnabled  = ansBtn.state == AnswerState.SIMPLE
            }
            i++
        }
    }

    fun onBackPressed(): Boolean {
        // Every case returns true, so a back press never falls through. Locked answers ignore it,
        // an open panel closes, and otherwise the exit invite is shown.
        if(gameViewModel.buttonsEnabled.value!! == false) {
            return true
        }
        Log.i(PrefKeys.gameTag, "Menu opened = ${gameViewModel.isMenuOpen}")
        if (gameViewModel.isMenuOpen) {
            Log.i(PrefKeys.gameTag, "onKey = return true")
            toggleLevelPanel(false)
            return true
        }
        onExitRequested()
        return true
    }

    companion object Utils {
        /**
         * Asset names are resolved inside the imgs folder.
         */
        fun getImagePath(fileName: String) : String = "imgs/$fileName"

        fun getAssetUri(fileName: String) : String ="file:///android_asset/" + getImagePath(fileName)

        /**
         * Shuffles the list in place, swapping each position from the end with a random position
         * at or before it, and returns the same list. For a list of 3, position 2 swaps with one
         * of positions 0 to 2, then position 1 swaps with 0 or 1.
         */
        fun shuffle(list: ArrayList<Int>) : ArrayList<Int> {
            val rnd = Random()
            for (i in list.size - 1 downTo 1) {
                val index = rnd.nextInt(i + 1)
                val swapped = list[index]
                list[index] = list[i]
                list[i] = swapped
            }
            return list
        }

        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): GameFragment = GameFragment()


    }


}
