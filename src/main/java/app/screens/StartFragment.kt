/*
 * Runs the start screen, which shows one of three things: a test user's info, the signed-in
 * player's name, score and photo, or a join button. It also sends button taps to dialogs, sign-in,
 * an interstitial ad or the game screen. All state comes from the activity-scoped MainViewModel,
 * and refreshContent redraws the screen whenever the player or game-progress LiveData emits and on
 * each resume. Every click handler logs the button to viewModel.analytics first, and most actions
 * reach the host only through a safe cast to MainActivity. The render methods look views up with
 * requireView, so they can only run while the fragment's view exists.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.gms.common.images.ImageManager
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.BackfillerImageView
import com.prirovex.milyoncu.view.customviews.PerInfoView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import app.ads.AdManager
import app.ads.LogTags
import app.ads.logCallAction
import app.ads.logClickButton
import app.profile.AchievementState
import app.user.Quest
import app.viewmodel.MainViewModel
import app.util.LocaleContextWrapper
import app.views.hide
import app.views.show

class StartFragment : StatusBarFragment() {
    /**
     * Obtained with activityViewModels, so every fragment of the same activity that asks for
     * MainViewModel this way gets this one instance, including the player, the progress and both
     * interstitial counters.
     */
    private val viewModel: MainViewModel by activityViewModels()

    companion object {
        fun newInstance() = StartFragment()
    }

    /**
     * Opens the same menu drawer, under the same tag, as onMenuClicked; only the logged button
     * name differs.
     */
    private fun onPerInfoClicked(v: View) {
        viewModel.analytics.logClickButton("FragmentStart", "perInfoView")
        (activity as? MainActivity)
            ?.showDialogFragment(MenuBDrawerFragment.newInstance(), "FRAG_DLG_MENU")
    }

    private fun onJoinUsClicked(v: View) {
        viewModel.analytics.logClickButton("FragmentStart", "btnJoinUs")
        (activity as? MainActivity)?.launchSignIn()
    }

    /**
     * Replaces R.id.container with a new GameFragment under the tag "FRAG_GAME", using slide-left
     * animations for enter and exit and slide-right ones for the pop.
     */
    private fun startGame() {
        viewModel.analytics.logCallAction("FragmentStart", "StartGame")
        (activity as? MainActivity)?.replaceFragment(
            R.id.container, GameFragment.newInstance(), "FRAG_GAME",
            R.anim.a4_slide_left_enter,
            R.anim.a4_slide_left_exit, R.anim.a4_slide_right_enter, R.anim.a4_slide_right_exit
        )
        // Both counters go up on every game start, whatever the mode. Because they live in the
        // activity-scoped view model, the counts survive this fragment being recreated.
        viewModel.interstitialCountForFirstMode++
        viewModel.interstitialCountForSecondMode++
    }

    /**
     * The emitted player is not read, so any emission, null included, causes a full redraw from
     * the view model's current state.
     */
    private fun onPlayerChanged(player: Quest?) {
        refreshContent()
    }

    /**
     * As with the player observer, the progress value is ignored and refreshContent reads it again
     * itself.
     */
    private fun onGameChanged(gameProgress: AchievementState?) {
        refreshContent()
    }

    private fun onPlayClicked(v: View) {
        viewModel.analytics.logClickButton("FragmentStart", "btnPlay")
        Log.i(LogTags.splashTag, "Start btn clicked")
        startGame()
    }

    private fun onMoreClicked(v: View) {
        // Asks the host activity's interstitialManager to show an ad and passes the host in as the
        // first argument.
        viewModel.analytics.logClickButton("FragmentStart", "btnMore")
        (activity as? MainActivity)?.interstitialManager!!.showInterstitial((activity as? MainActivity), true, false)
    }

    private fun onLikeClicked(v: View) {
        viewModel.analytics.logClickButton("FragmentStart", "btnLike")
        (activity as? MainActivity)
            ?.showDialogFragment(SocialLinksBottomSheetFragment.newInstance(), "FRAG_DLG_LIKE")
    }

    private fun onSoundClicked(v: View) {
        viewModel.analytics.logClickButton("FragmentStart", "btnSound")
        (activity as? MainActivity)
            ?.showDialogFragment(SoundBottomSheetFragment.newInstance(), "FRAG_DLG_SOUND")
    }

    private fun onMenuClicked(v: View) {
        viewModel.analytics.logClickButton("FragmentStart", "btnMenu")
        (activity as? MainActivity)
            ?.showDialogFragment(MenuBDrawerFragment.newInstance(), "FRAG_DLG_MENU")
    }

    private fun onLeaderboardClicked(v: View) {
        viewModel.analytics.logClickButton("FragmentStart", "btnLeaderboard")
        (activity as? MainActivity)?.showDialogFragment(DrawerBottomSheetDialog.create(), "FRAG_DLG_ACH_LEADER")
    }

    /**
     * Used only in test mode. It fills the info view from viewModel.getTestUser(), shows it and
     * hides the join button, so only one of the two is ever visible.
     */
    fun showPlayerInfo() {
        val _perInfoView = requireView().findViewById<PerInfoView>(R.id.perInfoView)
        val testUser = viewModel.getTestUser()
        _perInfoView.name = testUser.name
        _perInfoView.points = testUser.points
        _perInfoView.image = testUser.image
        _perInfoView.show()
        requireView().findViewById<View>(R.id.btnJoinUs).hide()
    }

    /**
     * Does the opposite of the info branches. Clearing the fields here keeps an old name, score or
     * image from showing up if the info view is shown again.
     */
    fun showJoinUs() {
        requireView().findViewById<PerInfoView>(R.id.perInfoView).hide()
        clearPlayerInfo()
        requireView().findViewById<View>(R.id.btnJoinUs).show()
    }

    /**
     * The score text is built as "" + (easyMode value or ""), so a value of 42 gives "42" and
     * missing progress gives "". The name falls back to "" when there is no player.
     */
    fun updatePlayerInfo() {
        val player = viewModel.currentPlayer

        Log.i(LogTags.screenTag, " ImageManager isRequestedDrawabl out - Start SCreen perInfo = ${requireView().findViewById<PerInfoView>(R.id.perInfoView)}")

        val _perInfoView = requireView().findViewById<PerInfoView>(R.id.perInfoView)
        _perInfoView.points = "" + (viewModel.getGameProgress()?.easyMode?.value ?: "")
        _perInfoView.name = player?.questDescription ?: ""

        // The photo slot is shown only when the player reports isAutoUpdated(). If hiResUri is
        // also null, the slot is still shown but nothing is loaded into ivImage. Otherwise
        // ImageManager loads the URI into that child view.
        if (player != null && player.isAutoUpdated()) {
            val _perInfoView = requireView().findViewById<PerInfoView>(R.id.perInfoView)
            Log.i(LogTags.screenTag, " ImageManager isRequestedDrawabl out - Start SCreen Inside")
            val image = player.hiResUri
            if (image != null) {
                ImageManager.create(_perInfoView.context)
                    .loadImage(_perInfoView.findViewById<BackfillerImageView>(R.id.ivImage), image)
            }
            _perInfoView.showImage()
            Log.i(LogTags.screenTag, " ImageManager isRequestedDrawabl out - Start SCreen")
        } else {
            requireView().findViewById<PerInfoView>(R.id.perInfoView).hideImage()
        }
        // Whichever branch ran, the info view ends up shown and the join button hidden.
        val _perInfoView2 = requireView().findViewById<PerInfoView>(R.id.perInfoView)
        _perInfoView2.show()
        requireView().findViewById<View>(R.id.btnJoinUs).hide()
    }

    fun clearPlayerInfo() {
        val _perInfoView = requireView().findViewById<PerInfoView>(R.id.perInfoView)
        _perInfoView.name = ""
        _perInfoView.points = ""
        _perInfoView.image = null
    }

    /**
     * Test mode takes priority over sign-in: a signed-in player in test mode still sees the test
     * user. Each branch sets the visibility of both views, so when this runs several times in a
     * row, the last call decides the screen.
     */
    fun refreshContent() {
        if (viewModel.isTestMode) {
            showPlayerInfo()
        } else if (viewModel.isSignedIn()) {
            updatePlayerInfo()
        } else {
            showJoinUs()
        }
    }

    override fun onAttach(ctx: Context) {
        // The framework receives the context after LocaleContextWrapper has wrapped it, not the
        // raw one.
        super.onAttach(LocaleContextWrapper.wrap(ctx))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R.layout.new_frag_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(LogTags.splashTag, "Start frag cretate view ---")
        Log.i(LogTags.splashTag, "----------------------------------OnViewCreated startFrag ------------------------------- first time = ")

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and never reach requireView without a view. A LiveData that already holds a value
        // delivers it once the view is started.
        viewModel.currentPlayerLiveData.observe(viewLifecycleOwner, Observer(::onPlayerChanged))
        viewModel.gameProgressLiveData.observe(viewLifecycleOwner, Observer(::onGameChanged))

        setHasOptionsMenu(true)
        // Both views stay hidden until refreshContent picks one of them.
        requireView().findViewById<View>(R.id.btnJoinUs).hide()
        requireView().findViewById<PerInfoView>(R.id.perInfoView).hide()
        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener(::onPlayClicked)
        // btnMore is hidden for users who are not frequent users, but its click listener is still
        // set below.
        if (!viewModel.isFrequentUser()) {
            requireView().findViewById<ImageView>(R.id.btnMore).hide()
        }
        requireView().findViewById<ImageView>(R.id.btnMore).setOnClickListener(::onMoreClicked)
        requireView().findViewById<ImageView>(R.id.btnLike).setOnClickListener(::onLikeClicked)
        requireView().findViewById<ImageView>(R.id.btnSound).setOnClickListener(::onSoundClicked)
        requireView().findViewById<ImageView>(R.id.btnMenu).setOnClickListener(::onMenuClicked)
        requireView().findViewById<ImageView>(R.id.btnLeaderboard).setOnClickListener(::onLeaderboardClicked)

        requireView().findViewById<PerInfoView>(R.id.perInfoView).setOnClickListener(::onPerInfoClicked)
        requireView().findViewById<View>(R.id.btnJoinUs).setOnClickListener(::onJoinUsClicked)
        (activity as? MainActivity)?.handleRateRequest(true)
        // Passes the host to AdManager as a nullable MainActivity along with the shared view
        // model.
        AdManager.loadBanner((activity as? MainActivity), viewModel)
        (activity as? MainActivity)?.getSplashIdlingResource()?.setIdle(true)
    }

    override fun onResume() {
        Log.i(LogTags.splashTag, "-------------------Onresum  startFrag------------------")
        // Redraws on every resume, for example after returning from sign-in or from the game,
        // before calling super.
        refreshContent()
        super.onResume()
    }

    override fun onPause() {
        Log.i(LogTags.splashTag, "Start frag paused -------")
        super.onPause()
    }

    override fun onDestroy() {
        Log.i(LogTags.splashTag, "Start frag destroyed  ------")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Log.i(LogTags.splashTag, "Start frag destroyed view ------")
        super.onDestroyView()
    }

}
