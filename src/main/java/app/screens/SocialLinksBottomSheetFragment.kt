/*
 * Offers a bottom sheet of rate and social-page items. A click stores the tapped view and
 * dismisses the sheet, and the action for that view runs in onDismiss once the sheet has closed.
 * onCreateDialog adds a show listener that expands the sheet and snaps it back to expanded
 * whenever dragging starts. Link items start a view intent and log the error when no app can
 * handle it.
 */
package app.screens

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AppConfig
import app.ads.PrefKeys
import app.views.hide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.BDrawerItemView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class SocialLinksBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set only by onItemClicked and cleared at the end of onDismiss. A dismissal by back, swipe or
     * outside tap leaves it null, so no action runs.
     */
    private var pendingView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.new_frag_like_bdrawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<BDrawerItemView>(R.id.itemRate).setOnClickListener { onItemClicked(it) }
        requireView().findViewById<BDrawerItemView>(R.id.itemFacebook).setOnClickListener { onItemClicked(it) }
        requireView().findViewById<BDrawerItemView>(R.id.itemTwitter).setOnClickListener { onItemClicked(it) }
        requireView().findViewById<BDrawerItemView>(R.id.itemVkontakte).setOnClickListener { onItemClicked(it) }

        // The VK address is built from gameTag, so the item is hidden when there is none.
        if (AppConfig.gameTag == null)
            requireView().findViewById<BDrawerItemView>(R.id.itemVkontakte).hide()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Acts on the item whose click closed the sheet
        val clickedView = pendingView ?: return

        // Matches the stored view against each item looked up again in the fragment's view. If
        // that view is already gone, every branch is null and nothing matches.
        when (clickedView) {
            view?.findViewById<BDrawerItemView>(R.id.itemRate) -> {
                (activity as? MainActivity)?.showRateDialog()
            }

            view?.findViewById<BDrawerItemView>(R.id.itemVkontakte) -> {
                val uri = Uri.parse("https://vk.com/${AppConfig.gameTag}")

                Intent(Intent.ACTION_VIEW, uri).run {

                    try {
                        startActivity(this)
                    } catch (e : ActivityNotFoundException){
                        Log.d(PrefKeys.logTag, e.message ?: "")
                    }
                }
            }

            view?.findViewById<BDrawerItemView>(R.id.itemTwitter) -> {
                val uri = Uri.parse("https://twitter.com/intent/follow?screen_name=${AppConfig.appTag}")

                Intent(Intent.ACTION_VIEW, uri).run {
                    try {
                        startActivity(this)
                    } catch (e : ActivityNotFoundException){
                        Log.d(PrefKeys.logTag, e.message ?: "")
                    }
                }
            }

            view?.findViewById<BDrawerItemView>(R.id.itemFacebook) -> {
                val uri = Uri.parse("https://www.facebook.com/${AppConfig.packageName}/")

                Intent(Intent.ACTION_VIEW, uri).run {
                    try {
                        startActivity(this)
                    } catch (e : ActivityNotFoundException){
                        Log.d(PrefKeys.logTag, e.message ?: "")
                    }
                }
            }
        }

        pendingView = null
    }

    // Opens the sheet fully and keeps it from being dragged
    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        // The cast holds because onCreateDialog returns a BottomSheetDialog and registers this
        // method as its show listener. design_bottom_sheet is the Material container that holds
        // the inflated layout.
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Any drag is undone by forcing EXPANDED again, so the sheet cannot be swiped down.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container exists only once the dialog is shown, so setup runs from the show
        // listener.
        dialog.setOnShowListener { dialogInterface -> setupBottomSheet(dialogInterface) }
        return dialog
    }

    /**
     * Only the four item views are acted on later in onDismiss.
     */
    fun onItemClicked(v: View){
        pendingView = v
        dismiss()
    }

    companion object {

        fun newInstance(): SocialLinksBottomSheetFragment {
            return SocialLinksBottomSheetFragment()
        }
    }
}
