/*
 * A bottom-sheet menu that opens fully expanded and keeps itself that way. Its header shows either
 * a connect-to-Google button or player details, chosen from test mode and sign-in state. A tap on
 * any menu entry only records the tapped view and closes the sheet; onDismiss then matches that
 * view against the layout and starts the action on the hosting activity, so every action runs
 * after the sheet is gone. refreshSignInState rebuilds the header when the view is created and
 * whenever the player or game-progress LiveData emits, and the triangle button swaps the list
 * between the sign-out entry and the main entries.
 */
package app.screens

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.google.android.gms.common.images.ImageManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.BDrawerItemView
import com.prirovex.milyoncu.view.customviews.BackfillerImageView
import app.ads.logClickButton
import app.ads.PrefKeys
import app.ads.getDeveloperMailUrl
import app.profile.AchievementState
import app.user.Quest
import app.views.ViewVisibility
import app.viewmodel.MainViewModel
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class MenuBDrawerFragment : BottomSheetDialogFragment() {

    /**
     * Set by selectAndDismiss, then read and reset in onDismiss. It stays null when the sheet
     * closes without a pick (back press, outside tap), and then onDismiss runs no action.
     */
    private var selectedView: View? = null
    /**
     * Assigned in onViewCreated. showPersonInfo, showGoogleSignIn and showGoogleSignOut iterate
     * it, so calling them before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var personInfoViews: List<View>
    /**
     * Entries that the triangle shows or hides as a group, always opposite to itemSignoutGoogle.
     * It is mutable because itemOthers is added only for frequent users.
     */
    private lateinit var mainItems: MutableList<BDrawerItemView>

    private val viewModel: MainViewModel by activityViewModels()

    companion object {
        fun newInstance() = MenuBDrawerFragment()
    }

    /**
     * requireView throws when no view is attached, so this only works between onCreateView and
     * onDestroyView.
     */
    private fun setStatusText(text: String) {
        requireView().findViewById<TextView>(R.id.txtStatus).text = text
    }

    /**
     * The action is deferred: this stores the view and dismisses, and onDismiss later decides what
     * the view means.
     */
    private fun selectAndDismiss(selectedView: View) {
        this.selectedView = selectedView
        dismiss()
    }

    /**
     * Runs from the dialog's show listener, because the design_bottom_sheet container only exists
     * once the dialog is shown. The !! throws if the Material layout lacks that container.
     */
    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // Opens straight to full height instead of the peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Keeps the sheet expanded: a drag snaps it back open
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * The emitted value is ignored; the header is rebuilt from the view model's current state.
     */
    private fun onUserChanged(user: Quest?) {
        refreshSignInState()
    }

    /**
     * Same as onUserChanged: the argument is unused and the full sign-in state is recomputed.
     */
    private fun onAccountChanged(account: AchievementState?) {
        refreshSignInState()
    }

    /**
     * The branch follows the current visibility of itemSignoutGoogle. If it is visible, it is
     * hidden, the main items are shown and the arrow points down. If it is invisible or gone, the
     * reverse happens and the arrow points up. The cast to ImageView relies on this being
     * registered only on btnTriangle.
     */
    private fun onTriangleClick(view: View) {
        val itemSignoutGoogle = requireView().findViewById<BDrawerItemView>(R.id.itemSignoutGoogle)
        when (itemSignoutGoogle.visibility) {
            View.VISIBLE -> {
                (view as ImageView).setImageResource(R.drawable.icons_menu_head_triangle_down)
                ViewVisibility.hide(itemSignoutGoogle)

                mainItems.forEach { bDrawerItemView ->
                    ViewVisibility.show(bDrawerItemView)
                }
            }

            View.INVISIBLE,
            View.GONE -> {
                (view as ImageView).setImageResource(R.drawable.icons_menu_head_triangle_up)
                ViewVisibility.show(itemSignoutGoogle)

                mainItems.forEach { bDrawerItemView ->
                    ViewVisibility.hide(bDrawerItemView)
                }
            }
        }
    }

    /**
     * Test mode takes precedence. With isTestMode true, the header shows test-user details even
     * when the user is not signed in.
     */
    fun refreshSignInState() {
        if (viewModel.isTestMode) {
            showPersonInfo()
        } else {
            if (viewModel.isSignedIn()) {
                showGoogleSignOut()
            } else {
                showGoogleSignIn()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog, so the dialog is built with the custom
        // theme.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { setupBottomSheet(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_frag_menu_bdrawer, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Returns early when nothing was chosen, for example on a back press.
        val selectedView = selectedView ?: return

        // The dismissed view is compared against fresh lookups in this fragment's layout. If the
        // view is already gone, each lookup yields null, no branch matches, and the selection is
        // simply cleared.
        if (selectedView == view?.findViewById<BDrawerItemView>(R.id.itemInfo)) {
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "itemInfo"
            )

            (activity as? MainActivity)?.replaceFragment(
                R.id.container,
                AboutFragment.newInstance(),
                "FRAG_DLG_ABOUT",
                R.anim.a3_slide_up_fade,
                R.anim.a1_fade_out_scale,
                R.anim.a1_fade_in_scale,
                R.anim.a3_slide_down_fade
            )
        } else if (selectedView == view?.findViewById<BDrawerItemView>(R.id.itemLeaderboard)) {
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "itemLeaderboard"
            )
            (activity as? MainActivity)?.showLeaderboard()

        } else if (selectedView == view?.findViewById<BDrawerItemView>(R.id.itemShare)) {
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "itemShare"
            )
            (activity as? MainActivity)?.shareText(
                resources.getString(R.string.app_name) + ": http://play.google.com/store/apps/details?id=" + requireContext().packageName
            )
        } else if (selectedView == view?.findViewById<BDrawerItemView>(R.id.itemOthers)) {
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "itemOthers"
            )
            (activity as? MainActivity)?.interstitialManager!!.showInterstitial(activity as? MainActivity, true, false)
        } else if (selectedView == view?.findViewById<BDrawerItemView>(R.id.itemMail)) {
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "itemMail"
            )
            // The recipient address comes from remote config, not from resources.
            viewModel.sendEmailInvite(viewModel.remoteConfig.getDeveloperMailUrl())
        } else if (selectedView == view?.findViewById<BDrawerItemView>(R.id.itemPrivacyPolicy)) {
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "itemPrivacyPolicy"
            )

            (activity as? MainActivity)?.replaceFragment(
                R.id.container,
                PrivacyPolicyFragment.newInstance(),
                "FRAG_DLG_PRIVACY_POLICY",
                R.anim.a3_slide_up_fade,
                R.anim.a1_fade_out_scale,
                R.anim.a1_fade_in_scale,
                R.anim.a3_slide_down_fade
            )
        } else if (selectedView == view?.findViewById<BDrawerItemView>(R.id.itemSignoutGoogle)) {
            // The analytics label here is "itemDisconGoogle", not the view id name, so event names
            // and ids differ for this entry.
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "itemDisconGoogle"
            )
            (activity as? MainActivity)?.showGeneralDialog(
                DialogType.DLG_GENERAL_GOOGLE_SIGN_OUT,
                "Google",
                getString(R.string.sign_out_from_google),
                getString(R.string.txt_yes),
                getString(R.string.txt_no)
            )
        } else if (selectedView == view?.findViewById<ConstraintLayout>(R.id.btnConnectGoogle)) {
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "btnConnectGoogle"
            )
            (activity as? MainActivity)?.launchSignIn()
        } else if (selectedView == view?.findViewById<ImageView>(R.id.btnEdit)) {
            // The edit button on the player header leads to showLeaderboards, separate from the
            // showLeaderboard call used by itemLeaderboard.
            viewModel.analytics.logClickButton(
                "FragmentMenuBDrawer", "btnEdit"
            )
            (activity as? MainActivity)?.showLeaderboards()
        }
        // Reset so that a later dismissal without a tap cannot replay this action.
        this.selectedView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val txtPlayerName = view.findViewById<TextView>(R.id.txtPlayerName)
        val ivPersonImageMask = view.findViewById<ImageView>(R.id.ivPersonImageMask)

        // Header views that are always shown or hidden together by the three show methods.
        personInfoViews = listOf(
            txtPlayerName,
            view.findViewById<LinearLayout>(R.id.layoutPersonInfo),
            view.findViewById<BackfillerImageView>(R.id.ivPersonImage),
            view.findViewById<ImageView>(R.id.btnEdit),
            ivPersonImageMask
        )

        val viewShare: BDrawerItemView = view.findViewById(R.id.itemShare)
        val viewMail: BDrawerItemView = view.findViewById(R.id.itemMail)
        val viewInfo: BDrawerItemView = view.findViewById(R.id.itemInfo)
        val viewPrivacyPolicy: BDrawerItemView = view.findViewById(R.id.itemPrivacyPolicy)
        val viewLeaderboard: BDrawerItemView = view.findViewById(R.id.itemLeaderboard)

        mainItems = mutableListOf(
            viewShare,
            viewMail,
            viewInfo,
            viewPrivacyPolicy,
            viewLeaderboard
        )
        // itemOthers joins mainItems only for frequent users. Only then is it forced visible below
        // and toggled by the triangle; otherwise it keeps its layout visibility, yet its click
        // listener is attached further down in both cases.
        val frequentUser = viewModel.isFrequentUser()
        if (frequentUser) {
            val viewOthers: BDrawerItemView = view.findViewById(R.id.itemOthers)
            mainItems.add(viewOthers)
        }
        mainItems.forEach { itemView ->
            ViewVisibility.show(itemView)
        }
        viewModel.currentPlayerLiveData.observe(viewLifecycleOwner) { onUserChanged(it) }
        viewModel.gameProgressLiveData.observe(viewLifecycleOwner) { onAccountChanged(it) }
        view.findViewById<ImageView>(R.id.btnTriangle).setOnClickListener { onTriangleClick(it) }
        // Cleared first because showGoogleSignIn never sets the status, so a signed-out header
        // shows an empty status.
        setStatusText("")
        refreshSignInState()

        // Every tappable entry, including btnConnectGoogle and btnEdit, goes through
        // selectAndDismiss, so onDismiss must have a matching branch for each one.
        view.findViewById<BDrawerItemView>(R.id.itemInfo).setOnClickListener { selectAndDismiss(it) }
        view.findViewById<BDrawerItemView>(R.id.itemLeaderboard).setOnClickListener { selectAndDismiss(it) }
        view.findViewById<BDrawerItemView>(R.id.itemShare).setOnClickListener { selectAndDismiss(it) }
        view.findViewById<BDrawerItemView>(R.id.itemOthers).setOnClickListener { selectAndDismiss(it) }
        view.findViewById<BDrawerItemView>(R.id.itemMail).setOnClickListener { selectAndDismiss(it) }
        view.findViewById<BDrawerItemView>(R.id.itemPrivacyPolicy).setOnClickListener { selectAndDismiss(it) }
        view.findViewById<BDrawerItemView>(R.id.itemSignoutGoogle).setOnClickListener { selectAndDismiss(it) }
        view.findViewById<ConstraintLayout>(R.id.btnConnectGoogle)
            .setOnClickListener { selectAndDismiss(it) }
        view.findViewById<ImageView>(R.id.btnEdit).setOnClickListener { selectAndDismiss(it) }
    }

    fun showPersonInfo() {
        // Test mode fills the header from a fixed test user instead of the signed-in player; its
        // points string becomes the status line.
        val testUser = viewModel.getTestUser()
        requireView().findViewById<TextView>(R.id.txtPlayerName).text = testUser.name
        setStatusText(testUser.points)
        val backfillerIcon = requireView().findViewById<BackfillerImageView>(R.id.ivPersonImage)
        backfillerIcon.setImageDrawable(testUser.image)

        // Signed-in-style header: the connect button is hidden and the triangle toggle becomes
        // available.
        ViewVisibility.hide(requireView().findViewById<ConstraintLayout>(R.id.btnConnectGoogle))
        ViewVisibility.show(requireView().findViewById<ImageView>(R.id.btnTriangle))

        personInfoViews.forEach { view ->
            ViewVisibility.show(view)
        }
    }

    /**
     * The signed-out header shows only the connect button. The triangle is hidden, so the sign-out
     * entry cannot be revealed.
     */
    fun showGoogleSignIn() {
        Log.i(PrefKeys.menuTag, " Google Sign In")
        ViewVisibility.show(requireView().findViewById<ConstraintLayout>(R.id.btnConnectGoogle))
        ViewVisibility.hide(requireView().findViewById<ImageView>(R.id.btnTriangle))

        personInfoViews.forEach { view ->
            ViewVisibility.hide(view)
        }
    }


    fun showGoogleSignOut() {
        Log.i(PrefKeys.menuTag, " Show Google Sign Out View")
        val player = viewModel.currentPlayer
        val gameProgress = viewModel.getGameProgress()

        // Status is the easy-mode value as text. It is empty when the progress, easyMode or its
        // value is null; for example, a value of 12 shows "12".
        val statusText = gameProgress?.easyMode?.value?.toString() ?: ""
        setStatusText(statusText)
        // The player line uses getQuestDescription and falls back to an empty string when there is
        // no current player.
        requireView().findViewById<TextView>(R.id.txtPlayerName).text = player?.getQuestDescription() ?: ""

        Log.i(
            PrefKeys.menuTag,
            " Has Icon : ${player?.isAutoUpdated()} , Icon = ${player?.getHiResUri()}  , HiRes = ${player?.getIconUri()}"
        )
        // All header views are shown first, including the image and mask. The block below may hide
        // those two again.
        personInfoViews.forEach { view ->
            ViewVisibility.show(view)
        }

        // The image and mask are shown only when isAutoUpdated is true; a null player or false
        // hides both. The hi-res URI is loaded asynchronously by Play Services ImageManager, and a
        // null URI leaves the previous drawable in place.
        if (player?.isAutoUpdated() == true) {
            ViewVisibility.show(requireView().findViewById<BackfillerImageView>(R.id.ivPersonImage))
            ViewVisibility.show(requireView().findViewById<ImageView>(R.id.ivPersonImageMask))
            val url = player.getHiResUri()
            url?.let {
                ImageManager.create(requireContext())
                    .loadImage(
                        requireView().findViewById<BackfillerImageView>(R.id.ivPersonImage),
                        it
                    )
            }
        } else {
            ViewVisibility.hide(requireView().findViewById<BackfillerImageView>(R.id.ivPersonImage))
            ViewVisibility.hide(requireView().findViewById<ImageView>(R.id.ivPersonImageMask))
        }
        // This runs in both image branches, so a signed-in header never shows the connect button.
        ViewVisibility.hide(requireView().findViewById<ConstraintLayout>(R.id.btnConnectGoogle))
        ViewVisibility.show(requireView().findViewById<ImageView>(R.id.btnTriangle))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
