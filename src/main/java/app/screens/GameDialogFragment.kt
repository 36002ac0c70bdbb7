/*
 * Shows the end-of-round dialog of a quiz game in one of four kinds (won, lost, time ended, exit)
 * and sends the player's choice back to the game screen and the shared view models. newInstance
 * puts the kind and level index into the arguments. onViewCreated reads them back and calls
 * setDlgState, which fills the content through refreshDialogContent. Per-dialog state lives in
 * DlgStateViewModel so it survives recreation: the visible panel, the feedback flag, the bonus
 * flag and the point multiplier. Ad callbacks drive the rewarded paths, where a watched ad either
 * doubles points through doubleReward or continues the round through finishSecondChance. Several
 * methods look up the game screen under the tag FRAG_GAME and cast it, so that fragment must be in
 * the parent fragment manager whenever they run.
 */
package app.screens

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.GameDlgBtnView

import app.ads.AdManager
import app.ads.AdResult
import app.ads.Constants
import app.ads.PrefKeys
import app.ads.SnackbarHelper
import app.profile.Level
import app.util.LocaleContextWrapper
import app.views.ViewVisibility
import app.viewmodel.DlgStateViewModel
import app.viewmodel.GameViewModel
import app.viewmodel.MainViewModel

import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class GameDialogFragment : DialogFragment() {
    companion object {
        /**
         * Packs the level index and dialog kind under the keys levelIndex and dlgType, which
         * onViewCreated reads back. Arguments are kept across recreation, so the fragment needs no
         * constructor parameters.
         */
        fun newInstance(level: Int, type: DlgType): GameDialogFragment {
            val args = Bundle().apply {
                putInt("levelIndex", level)
                putSerializable("dlgType", type)
            }
            return GameDialogFragment().apply { arguments = args }
        }
    }
    
    /**
     * Selects the text, colors and buttons in refreshDialogContent and the actions of Home and New
     * game. TYPE_EXIT is the only kind the back key can close from the first panel.
     */
    enum class DlgType { TYPE_WON, TYPE_LOST, TYPE_EXIT, TYPE_TIME_END }
    /**
     * FIRST is the full result panel (gameDlgFirst). SECOND is the minimized panel
     * (gameDlgSecond), which has the feedback option and a lighter background tint.
     */
    enum class DlgState { FIRST, SECOND }
    
    /**
     * Assigned from the arguments in onViewCreated; reading it before then throws.
     */
    private lateinit var dlgType: DlgType
    /**
     * Passed to earnedLevel and currentLevel; values below 4 also keep the bonus button hidden in
     * updateBonusButton.
     */
    private var levelIndex: Int = 0
    
    /**
     * Scoped to this fragment, so the panel state, multiplier and flags survive configuration
     * changes but not a new dialog instance.
     */
    private val vmDlgState: DlgStateViewModel by viewModels()
    /**
     * Activity-scoped and shared with the game screen: round state, levels and the second-chance
     * flags.
     */
    private val game: GameViewModel by activityViewModels()
    /**
     * Activity-scoped app data: test mode, interstitial counters and score submission.
     */
    private val vmData: MainViewModel by activityViewModels()
    
    override fun onAttach(context: Context) {
        // Hands a wrapped context to the superclass so the dialog's resources resolve with the
        // locale applied by LocaleContextWrapper.
        super.onAttach(LocaleContextWrapper.wrap(context))
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme; it has to be set here in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FragDlgGameStyle)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_frag_game_dlg, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Parse arguments
        val args = requireArguments()
        // Falls back to 0 if the argument is absent.
        levelIndex = args.getInt("levelIndex", 0)
        // The cast throws if dlgType is missing from the arguments, so the fragment must be
        // created through newInstance.
        @Suppress("DEPRECATION")
        dlgType = args.getSerializable("dlgType") as DlgType
        
        // Set animations
        requireDialog().window!!.attributes.windowAnimations = R.style.DlgSampleAnimation
        // A transparent window background leaves the root layout's background, tinted later by
        // setDlgState, as the visible frame.
        requireDialog().window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        
        // Keep the dialog open on outside touches
        requireDialog().setCanceledOnTouchOutside(false)
        
        // Setup back button
        requireDialog().setOnKeyListener { dialog, keyCode, event ->
            onBackKey(dialog, keyCode, event)
        }
        
        // Setup click listeners with findViewById
        requireView().findViewById<GameDlgBtnView>(R.id.btnHome).setOnClickListener {
            // Home ends the round and leaves the game; onHomeClick decides per kind which level's
            // points are submitted.
            onHomeClick(it)
        }
        
        // For the result kinds this starts a new round; for TYPE_EXIT it resumes the current one.
        requireView().findViewById<GameDlgBtnView>(R.id.btnNewGame).setOnClickListener {
            onNewGameClick(it)
        }
        
        // Second chance and bonus both open the rewarded-ad suggestion and differ only in the
        // suggest type they pass.
        requireView().findViewById<GameDlgBtnView>(R.id.btnSecondChance).setOnClickListener {
            onSecondChanceClick(it)
        }
        
        requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).setOnClickListener {
            onBonusClick(it)
        }
        
        // Switches to the minimized panel.
        requireView().findViewById<View>(R.id.btnMinimize).setOnClickListener {
            onSecondStateClick(it)
        }
        
        // Tapping this strip on the minimized panel returns to the full panel.
        requireView().findViewById<LinearLayout>(R.id.ll_gamedlg_minimize_if_expanded).setOnClickListener {
            onFirstStateClick(it)
        }
        
        // The feedback tile and the text below share the same check on isFeedbackSent, which
        // setFeedbackSent keeps up to date.
        requireView().findViewById<LinearLayout>(R.id.ll_tile_question_feedback).setOnClickListener {
            // isFeedbackSent true means a complaint was already sent for this question, so a second
            // one is refused with a warning.
            if (!vmDlgState.isFeedbackSent) {
                (activity as? MainActivity)?.showDialogFragment(
                    QuestionFeedbackDialog.newInstance(),
                    "FRAG_DLG_QUESTION_FEEDBACK"
                )
            } else {
                SnackbarHelper.showSnackBarOnFragment(
                    this,
                    getString(R.string.dlg_game_question_has_already_been_complained),
                    PrefKeys.snackbarWarning
                )
            }
        }
        
        // Same behaviour as the feedback tile above, for the text that setFeedbackSent restyles.
        requireView().findViewById<TextView>(R.id.txt_gamedlg_drop_feedback).setOnClickListener {
            if (!vmDlgState.isFeedbackSent) {
                (activity as? MainActivity)?.showDialogFragment(
                    QuestionFeedbackDialog.newInstance(),
                    "FRAG_DLG_QUESTION_FEEDBACK"
                )
            } else {
                SnackbarHelper.showSnackBarOnFragment(
                    this,
                    getString(R.string.dlg_game_question_has_already_been_complained),
                    PrefKeys.snackbarWarning
                )
            }
        }
        
        // Initialize state
        setDlgState(vmDlgState.currentDlgState)
        
        // The stored panel state is restored first, so a recreated dialog reopens on the same
        // panel. In test mode the winner view then overwrites what refreshDialogContent drew.
        if (vmData.isTestMode) {
            showWinnerState()
        }
    }
    
    /**
     * Consumes every back key-down so the dialog never closes through the default cancel path. In
     * SECOND it returns to FIRST; in FIRST only TYPE_EXIT dismisses, and the other kinds ignore
     * the key.
     */
    private fun onBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            when (vmDlgState.currentDlgState) {
                DlgState.FIRST -> {
                    if (dlgType == DlgType.TYPE_EXIT) {
                        dismiss()
                    }
                    // Losing window can not be closed by touching outside and backpressing
                }
                DlgState.SECOND -> {
                    setDlgState(DlgState.FIRST)
                }
            }
            // Returning true is what blocks the default handling, even when no state changed.
            return true
        }
        // Other keys and back key-up events fall through to the default handling.
        return false
    }

    /**
     * Dismisses first, then ends the round and submits a score. The result kinds submit
     * earned-level points and an exit submits current-level points; both then leave the game
     * screen through back navigation.
     */
    private fun onHomeClick(v: View) {
        // Default behavior of onHomeClick is to award point
        try {
            // dismiss() throws IllegalStateException once the activity has saved its state. The
            // fallback still closes the dialog, and the exception is recorded to Crashlytics.
            dismiss()
        } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            dismissAllowingStateLoss()
        }
        // Runs even after dismissal, because finishRound acts on the shared GameViewModel rather
        // than on this fragment's view.
        game.finishRound()
        when (dlgType) {
            DlgType.TYPE_WON, DlgType.TYPE_LOST, DlgType.TYPE_TIME_END -> {
                // Close win/loss window, save score, exit game
                awardPoints(true)
                (activity as? FragmentActivity)?.onBackPressed()
            }
            // An exit banks the points of the current level instead of the earned one.
            DlgType.TYPE_EXIT -> {
                // Close ExitApp window, save score, exit game
                awardPoints(false)
                (activity as? FragmentActivity)?.onBackPressed()
                // Show the interstitial after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    // Posted on the main thread 500 ms later, after the back navigation has been
                    // dispatched.
                    showInterstitialAd()
                }, 500)
            }
        }
    }

    private fun showInterstitialAd() {
        AdManager.showInterstitialWithoutCallback(vmData)
    }

    private fun onNewGameClick(v: View) {
        // Throws if no GameFragment is registered under FRAG_GAME.
        val frag = parentFragmentManager.findFragmentByTag("FRAG_GAME") as GameFragment
        when (dlgType) {
            DlgType.TYPE_WON, DlgType.TYPE_LOST, DlgType.TYPE_TIME_END -> {
                // Both interstitial counters go up by one for each finished round that starts a
                // new game; resuming from an exit leaves them unchanged.
                vmData.interstitialCountForFirstMode += 1
                vmData.interstitialCountForSecondMode += 1
                // Order matters: awardPoints reads game.earnedLevel before finishRound and
                // startGame run.
                awardPoints(true)
                game.finishRound()
                frag.startGame()
                (activity as? MainActivity)?.handleRateRequest(false)
            }
            DlgType.TYPE_EXIT -> {
                frag.resumeGame()
            }
        }
        // A rewarded-ad load is requested on both paths before the dialog closes.
        AdManager.loadRewardedAds(vmData)
        dismiss()
    }
    
    private fun onSecondChanceClick(v: View) {
        // Does not grant anything itself; the suggestion dialog receives the SECOND_CHANCE type
        // and the game text.
        RewardedAdSuggestDialog.showSuggestion(
            vmData,
            activity as? MainActivity,
            getString(R.string.dlg_rewarded_ad_suggest_game_txt),
            Constants.RewardedAdSuggestType.SECOND_CHANCE
        )
    }
    
    private fun onBonusClick(v: View) {
        RewardedAdSuggestDialog.showSuggestion(
            vmData,
            activity as? MainActivity,
            getString(R.string.dlg_rewarded_ad_suggest_game_txt),
            Constants.RewardedAdSuggestType.BONUS
        )
    }
    
    private fun onSecondStateClick(v: View) {
        setDlgState(DlgState.SECOND)
    }
    
    private fun onFirstStateClick(v: View) {
        setDlgState(DlgState.FIRST)
    }

    /**
     * Scales the points by the multiplier held in vmDlgState. For example, 500 points shows as
     * 1000 once doubleReward has set the multiplier to 2.
     */
    fun formatPoints(points: Int): String =
            (points * vmDlgState.multiplier).toString()

    /**
     * Writes the flag into GameViewModel as well as toggling the button, so the
     * isSecondChanceAllowed value read later by refreshDialogContent and updateBonusButton matches
     * what the player saw.
     */
    fun setSecondChanceVisible(isVisible: Boolean) {
        game.setSecondChanceAllowed(isVisible)
        if (isVisible) {
            ViewVisibility.show(requireView().findViewById<GameDlgBtnView>(R.id.btnSecondChance))
        } else {
            ViewVisibility.hide(requireView().findViewById<GameDlgBtnView>(R.id.btnSecondChance))
        }
    }

    /**
     * Test-mode view. It forces the first panel, the winner text and the max prize, and hides the
     * current-points row, second chance and minimize. It also shows an enabled bonus button
     * regardless of the level or the bonus flag.
     */
    fun showWinnerState() {
        ViewVisibility.show(requireView().findViewById<View>(R.id.gameDlgFirst))
        ViewVisibility.hide(requireView().findViewById<View>(R.id.gameDlgSecond))
        
        ViewVisibility.tintDrawable(
            requireView().findViewById<ConstraintLayout>(R.id.root).background,
            resources, R.color.colors_custom_gamedlg_background_shadow
        )
        requireView().findViewById<TextView>(R.id.txt_gamedlg_result).text = getString(R.string.txt_winner)
        
        ViewVisibility.tintDrawable(
            requireView().findViewById<View>(R.id.vHeadView).background,
            resources, R.color.colors_custom_correct_message_background
        )
        requireView().findViewById<GameDlgBtnView>(R.id.btnHome).name = getString(R.string.btn_home)
        requireView().findViewById<GameDlgBtnView>(R.id.btnNewGame).name = getString(R.string.btn_new_game)
        
        ViewVisibility.show(requireView().findViewById<View>(R.id.lytEarned))
        // PrefKeys.maxPrize is shown as it is rather than through formatPoints, so no multiplier
        // applies.
        requireView().findViewById<TextView>(R.id.txt_gamedlg_player_points).text = PrefKeys.maxPrize
        
        ViewVisibility.hide(requireView().findViewById<View>(R.id.lytCurrent))
        ViewVisibility.hide(requireView().findViewById<GameDlgBtnView>(R.id.btnSecondChance))
        ViewVisibility.hide(requireView().findViewById<View>(R.id.btnMinimize))
        
        ViewVisibility.show(requireView().findViewById<GameDlgBtnView>(R.id.btnBonus))
        requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).image =
            ViewVisibility.loadDrawable(resources, R.drawable.icons_game_dlg_btn_coins_bag, getContext()?.getTheme())
        requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).enabledTextColor = true
    }
    
    /**
     * Reads both levels once, then fills the first panel according to dlgType. It runs on every
     * switch to FIRST and after doubleReward, so repeated calls must give the same result.
     */
    fun refreshDialogContent() {
        val lvlEarned = game.earnedLevel(levelIndex)
        val lvlCurrent = game.currentLevel(levelIndex)
        when (dlgType) {
            // A win never offers a second chance. Passing isWinloss as true lets the bonus show
            // even while a second chance is allowed.
            DlgType.TYPE_WON -> {
                requireView().findViewById<TextView>(R.id.txt_gamedlg_result).text = getString(R.string.txt_winner)
                ViewVisibility.tintDrawable(
                    requireView().findViewById<View>(R.id.vHeadView).background,
                    resources, R.color.colors_custom_correct_message_background
                )
                requireView().findViewById<GameDlgBtnView>(R.id.btnHome).name = getString(R.string.btn_home)
                requireView().findViewById<GameDlgBtnView>(R.id.btnNewGame).name = getString(R.string.btn_new_game)
                
                ViewVisibility.show(requireView().findViewById<View>(R.id.lytEarned))
                // Shows earned points times the multiplier, so a doubled reward appears here after
                // the refresh.
                requireView().findViewById<TextView>(R.id.txt_gamedlg_player_points).text = formatPoints(lvlEarned.totalValue)
                ViewVisibility.hide(requireView().findViewById<View>(R.id.lytCurrent))
                ViewVisibility.hide(requireView().findViewById<GameDlgBtnView>(R.id.btnSecondChance))
                ViewVisibility.show(requireView().findViewById<View>(R.id.btnMinimize))
                updateBonusButton(vmDlgState.isBonusEnabled, game.isSecondChanceAllowed, true)
            }
            // A loss shows the second-chance button when it is allowed. updateBonusButton then
            // hides the bonus in that case, so for level index 4 and up only one rewarded option
            // is on screen.
            DlgType.TYPE_LOST -> {
                requireView().findViewById<TextView>(R.id.txt_gamedlg_result).text = getString(R.string.txt_loser)
                ViewVisibility.tintDrawable(
                    requireView().findViewById<View>(R.id.vHeadView).background,
                    resources, R.color.colors_custom_wrong_message_background
                )
                requireView().findViewById<GameDlgBtnView>(R.id.btnHome).name = getString(R.string.btn_home)
                requireView().findViewById<GameDlgBtnView>(R.id.btnNewGame).name = getString(R.string.btn_new_game)
                
                ViewVisibility.show(requireView().findViewById<View>(R.id.lytEarned))
                requireView().findViewById<TextView>(R.id.txt_gamedlg_player_points).text = formatPoints(lvlEarned.totalValue)
                ViewVisibility.hide(requireView().findViewById<View>(R.id.lytCurrent))
                setSecondChanceVisible(game.isSecondChanceAllowed)
                ViewVisibility.show(requireView().findViewById<View>(R.id.btnMinimize))
                updateBonusButton(vmDlgState.isBonusEnabled, game.isSecondChanceAllowed)
            }
            DlgType.TYPE_TIME_END -> {
                // Second Chance button will be available if it is allowed
                requireView().findViewById<TextView>(R.id.txt_gamedlg_result).text = getString(R.string.txt_time_end)
                ViewVisibility.tintDrawable(
                    requireView().findViewById<View>(R.id.vHeadView).background,
                    resources, R.color.colors_custom_wrong_message_background
                )
                requireView().findViewById<GameDlgBtnView>(R.id.btnHome).name = getString(R.string.btn_home)
                requireView().findViewById<GameDlgBtnView>(R.id.btnNewGame).name = getString(R.string.btn_new_game)
                
                ViewVisibility.show(requireView().findViewById<View>(R.id.lytEarned))
                requireView().findViewById<TextView>(R.id.txt_gamedlg_player_points).text = formatPoints(lvlEarned.totalValue)
                ViewVisibility.hide(requireView().findViewById<View>(R.id.lytCurrent))
                setSecondChanceVisible(game.isSecondChanceAllowed)
                // Unlike a loss, the time-end kind offers no minimized panel.
                ViewVisibility.hide(requireView().findViewById<View>(R.id.btnMinimize))
                updateBonusButton(vmDlgState.isBonusEnabled, game.isSecondChanceAllowed)
            }
            // Exit shows both the points reached now and the points already earned, and always
            // hides the bonus and second-chance buttons.
            DlgType.TYPE_EXIT -> {
                requireView().findViewById<TextView>(R.id.txt_gamedlg_result).text = getString(R.string.txt_do_you_want_exit)
                ViewVisibility.tintDrawable(
                    requireView().findViewById<View>(R.id.vHeadView).background,
                    resources, R.color.colors_custom_correct_message_background
                )
                Log.i(PrefKeys.logTag, "lvlCurrentMoney index= ${lvlCurrent.index}")
                
                // Index 0 gets the end label and any other index gets the take-points label; both
                // still call awardPoints(false) in onHomeClick.
                if (lvlCurrent.index == 0)
                    requireView().findViewById<GameDlgBtnView>(R.id.btnHome).name = getString(R.string.cmnd_verb_btn_end)
                else
                    requireView().findViewById<GameDlgBtnView>(R.id.btnHome).name = getString(R.string.cmnd_verb_btn_take_points)
                
                requireView().findViewById<GameDlgBtnView>(R.id.btnNewGame).name = getString(R.string.cmnd_verb_btn_continue)
                // New game gets the play icon because for TYPE_EXIT it resumes the round.
                requireView().findViewById<GameDlgBtnView>(R.id.btnNewGame).image =
                    ViewVisibility.loadDrawable(resources, R.drawable.icons_game_dlg_btn_play, getContext()?.getTheme())
                
                ViewVisibility.show(requireView().findViewById<View>(R.id.lytCurrent))
                requireView().findViewById<TextView>(R.id.txt_gamedlg_player_moment_points).text =
                        formatPoints(lvlCurrent.totalValue)
                
                ViewVisibility.show(requireView().findViewById<View>(R.id.lytEarned))
                requireView().findViewById<TextView>(R.id.txt_gamedlg_player_points).text =
                        formatPoints(lvlEarned.totalValue)
                
                ViewVisibility.hide(requireView().findViewById<GameDlgBtnView>(R.id.btnSecondChance))
                ViewVisibility.hide(requireView().findViewById<View>(R.id.btnMinimize))
                ViewVisibility.hide(requireView().findViewById<GameDlgBtnView>(R.id.btnBonus))
            }
            else -> throw UnsupportedOperationException("FragDlgGame DlgType not set correctly. Please set int on opening")
        }
    }
    
    /**
     * Stores the flag in the view model first so the click checks in onViewCreated see it. It then
     * restyles the feedback icon and text as disabled or normal.
     */
    fun setFeedbackSent(isFeedbackSent: Boolean) {
        vmDlgState.isFeedbackSent = isFeedbackSent
        if (isFeedbackSent) {
            requireView().findViewById<ImageView>(R.id.img_gamedlg_drop_feedback).setImageDrawable(
                ViewVisibility.loadDrawable(
                    resources, R.drawable.icons_game_dlg_minimize_feedback_btn_disabled,
                    getContext()?.getTheme()
                )
            )
            requireView().findViewById<TextView>(R.id.txt_gamedlg_drop_feedback).setTextColor(
                ResourcesCompat.getColor(resources, R.color.colors_on_surface_disabled, null)
            )
        } else {
            requireView().findViewById<ImageView>(R.id.img_gamedlg_drop_feedback).setImageDrawable(
                ViewVisibility.loadDrawable(
                    resources, R.drawable.icons_game_dlg_minimize_feedback_btn,
                    getContext()?.getTheme()
                )
            )
            requireView().findViewById<TextView>(R.id.txt_gamedlg_drop_feedback).setTextColor(
                ResourcesCompat.getColor(resources, R.color.colors_on_surface_high_emphasis, null)
            )
        }
    }
    
    /**
     * isAwarded is set before submitting. submitLevelScore receives the multiplier with the level,
     * so a doubled bonus is included in the submitted score.
     */
    fun awardPoints(isEarnedLevel: Boolean) {
        vmDlgState.isAwarded = true
        lateinit var lvl: Level
        // true picks the earned level, used by the result dialogs; false picks the current level,
        // used by an exit.
        if (isEarnedLevel) lvl = game.earnedLevel(levelIndex) 
        else lvl = game.currentLevel(levelIndex)
        vmData.submitLevelScore(lvl, vmDlgState.multiplier)
    }
    
    /**
     * Stores the state in the view model, reads it back from there and redraws. FIRST refreshes
     * the content and shows the game's options button. SECOND refreshes the feedback look and
     * makes that button invisible.
     */
    fun setDlgState(state: DlgState) {
        // Looked up before any change; throws if the game fragment is not under FRAG_GAME,
        // including on the first call from onViewCreated.
        val frag = parentFragmentManager.findFragmentByTag("FRAG_GAME") as GameFragment
        vmDlgState.updateDlgState(state)
        when (vmDlgState.currentDlgState) {
            DlgState.FIRST -> {
                refreshDialogContent()
                ViewVisibility.tintDrawable(
                    requireView().findViewById<ConstraintLayout>(R.id.root).background,
                    resources, R.color.colors_custom_gamedlg_background_shadow
                )
                ViewVisibility.show(requireView().findViewById<View>(R.id.gameDlgFirst))
                ViewVisibility.hide(requireView().findViewById<View>(R.id.gameDlgSecond))
                // findViewCached may return null, in which case the options button is left as it
                // is.
                frag.findViewCached(R.id.btn_game_options)?.let { ViewVisibility.show(it) }
            }
            DlgState.SECOND -> {
                setFeedbackSent(vmDlgState.isFeedbackSent)
                ViewVisibility.tintDrawable(
                    requireView().findViewById<ConstraintLayout>(R.id.root).background,
                    resources, R.color.colors_custom_gamedlg_backgroundshadow_minimized
                )
                ViewVisibility.hide(requireView().findViewById<View>(R.id.gameDlgFirst))
                ViewVisibility.show(requireView().findViewById<View>(R.id.gameDlgSecond))
                frag.findViewCached(R.id.btn_game_options)?.let { ViewVisibility.makeInvisible(it) }
            }
        }
    }
    
    /**
     * Bonus path. A full watch doubles the points, while an unfinished watch only shows a warning.
     * If the rewarded ad cannot open and the network is up, an interstitial is shown and points
     * are doubled whatever its result.
     */
    fun showRewardedAd() {
        AdManager.showRewardedAd(
            activity as? MainActivity, vmData,
            onFinish = { isRewarded ->
                Log.d(PrefKeys.logTag, "Ad Rewarded = $isRewarded")
                if (isRewarded) {
                    doubleReward()
                    // Called with 2 after each completed rewarded ad, here and in
                    // showSecondChanceAd.
                    AdManager.trimInterstitialCount(vmData, 2)
                    SnackbarHelper.showSnackBarOnFragment(
                        this, getString(R.string.dlg_game_points_were_doubled), PrefKeys.snackbarSuccess
                    )
                } else {
                    SnackbarHelper.showSnackBarOnFragment(
                        this, getString(R.string.txt_message_ad_need_to_complete), PrefKeys.snackbarWarning
                    )
                }
            },
            onWasNotOppened = {
                if (SnackbarHelper.isNetworkConnected(activity)) {
                    AdManager.showInterstitial(vmData, isPreLoadWillBeDone = false) { adResult ->
                        if (adResult == AdResult.ACTION_WASNT_OPENED) vmData.interstitialCountForFirstMode += 1
                        // doubleReward runs for every interstitial result, even when it did not
                        // open; only ACTION_WASNT_OPENED also raises the first-mode counter.
                        doubleReward()
                    }
                } else {
                    // Offline, nothing is granted and an error snackbar joins the two messages.
                    SnackbarHelper.showSnackBarOnFragment(
                        this,
                        getString(R.string.txt_message_ad_need_an_internet_connection) + " " + getString(R.string.txt_fail_internet_connection),
                        PrefKeys.snackbarError
                    )
                }
            }
        )
    }
    
    /**
     * Sets the multiplier to 2, turns the bonus off and redraws, so every formatPoints value
     * doubles; for example, 250 earned points become 500.
     */
    fun doubleReward() {
        vmDlgState.multiplier = 2
        updateBonusButton(false, game.isSecondChanceAllowed)
        // Set again here because updateBonusButton writes the flag only when the button is shown,
        // which is not the case for levelIndex below 4.
        vmDlgState.isBonusEnabled = false
        refreshDialogContent()
    }
    
    /**
     * Hides the button, which also clears the allowed flag in GameViewModel, then continues the
     * round by kind and closes the dialog.
     */
    fun finishSecondChance(consumed: Boolean = true) {
        val frag = parentFragmentManager.findFragmentByTag("FRAG_GAME") as GameFragment
        setSecondChanceVisible(false)
        when (dlgType) {
            DlgType.TYPE_LOST -> {
                // For a loss the continuation is posted to the current thread's looper, so it runs
                // after this method returns and after the dismissal below. consumed is passed on
                // to resumeAfterSecondChance.
                Handler().post { applySecondChance(frag, consumed) }
            }
            DlgType.TYPE_TIME_END -> {
                // Time end continues at once: mark the second chance used, reset the game, then
                // advance the round.
                game.setSecondChanceConsumed(true)
                game.resetGame()
                frag.advanceRound()
            }
            else -> FirebaseCrashlytics.getInstance().recordException(
                RuntimeException("Second Chance have not to be visible in this type of DlgGame. dlgType = $dlgType"))
        }
        // The state-loss variant does not throw if the activity has already saved its state.
        dismissAllowingStateLoss()
    }

    private fun applySecondChance(frag: GameFragment, consumed: Boolean) {
        game.setSecondChanceConsumed(true)
        frag.resumeAfterSecondChance(consumed)
    }
    
    /**
     * Second-chance path. A full watch continues with consumed true. If the ad cannot open but the
     * network is up, the round continues with consumed false and an interstitial plays before the
     * timer restarts.
     */
    fun showSecondChanceAd() {
        AdManager.showRewardedAd(
            activity as? MainActivity, vmData,
            onFinish = { isRewarded ->
                Log.d(PrefKeys.logTag, "Ad Rewarded = $isRewarded")
                if (isRewarded) {
                    finishSecondChance()
                    AdManager.trimInterstitialCount(vmData, 2)
                } else {
                    SnackbarHelper.showSnackBarOnFragment(
                        this, getString(R.string.txt_message_ad_need_to_complete), PrefKeys.snackbarWarning
                    )
                }
            },
            onWasNotOppened = {
                if (SnackbarHelper.isNetworkConnected(activity)) {
                    // Captured before finishSecondChance dismisses this dialog, so the
                    // interstitial callback can still reach the game fragment.
                    val frag = parentFragmentManager.findFragmentByTag("FRAG_GAME") as GameFragment
                    finishSecondChance(false)
                    AdManager.showInterstitial(vmData, isPreLoadWillBeDone = false) { adResult ->
                        if (adResult == AdResult.ACTION_WASNT_OPENED) vmData.interstitialCountForFirstMode += 1
                        // The timer restarts for every interstitial result.
                        frag.restartTimer()
                    }
                } else {
                    SnackbarHelper.showSnackBarOnFragment(
                        this,
                        getString(R.string.txt_message_ad_need_an_internet_connection) + " " + getString(R.string.txt_fail_internet_connection),
                        PrefKeys.snackbarError
                    )
                }
            }
        )
    }
    
    /**
     * Shows or hides the bonus button. When it is shown, the flag is stored in vmDlgState and the
     * button, icon and text color are set to enabled or greyed.
     */
    fun updateBonusButton(bonusIsEnabled: Boolean, scIsAvailable: Boolean, isWinloss: Boolean = false) {
        // The button is hidden when a second chance is offered outside a win, or when levelIndex
        // is below 4. For example, levelIndex 3 always hides it, while levelIndex 5 with no second
        // chance shows it.
        if ((scIsAvailable && !isWinloss) || levelIndex < 4) {
            ViewVisibility.hide(requireView().findViewById<GameDlgBtnView>(R.id.btnBonus))
        } else {
            ViewVisibility.show(requireView().findViewById<GameDlgBtnView>(R.id.btnBonus))
            Log.i(PrefKeys.logTag, "bonusIsEnabled = $bonusIsEnabled")
            vmDlgState.isBonusEnabled = bonusIsEnabled
            
            if (bonusIsEnabled) {
                requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).isEnabled = true
                requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).image =
                    ViewVisibility.loadDrawable(resources, R.drawable.icons_game_dlg_btn_coins_bag, getContext()?.getTheme())
                requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).enabledTextColor = true
            } else {
                requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).isEnabled = false
                requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).image =
                    ViewVisibility.loadDrawable(resources, R.drawable.icons_game_dlg_btn_coins_bag_disabled, getContext()?.getTheme())
                requireView().findViewById<GameDlgBtnView>(R.id.btnBonus).enabledTextColor = false
            }
        }
    }
}
