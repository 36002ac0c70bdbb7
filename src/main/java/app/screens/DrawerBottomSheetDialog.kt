/*
 * Shows a Material bottom sheet with two drawer items that open the host MainActivity's
 * leaderboard or achievements screen. A tap only records the tapped view and dismisses the sheet.
 * onDismiss then matches that view against the two item views, makes the matching call on the
 * activity, and clears the record. When the sheet is shown it is forced fully expanded, and any
 * drag snaps it back to expanded.
 */
package app.screens

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.BDrawerItemView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class DrawerBottomSheetDialog: BottomSheetDialogFragment() {


    /**
     * Only onItemClick sets this and onDismiss clears it; null at dismissal means the sheet closed
     * without an item being chosen.
     */
    private var selectedView: View? = null

    fun onItemClick(v: View) {
        // Stored before dismissing so that onDismiss can tell which item closed the sheet.
        selectedView = v
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState)
        // The theme is set here in onCreate, which runs before onCreateDialog builds the dialog
        // that uses it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The bottom sheet container can only be looked up once the dialog is showing, so the
        // behavior is configured in the show listener.
        dialog.setOnShowListener { di: DialogInterface ->
            val bottomSheetDialog = di as BottomSheetDialog
            val layout =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout? // container view of the Material bottom sheet
            val behavior = BottomSheetBehavior.from(layout!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Every drag is reset to expanded, so the user cannot pull the sheet down to
                    // collapse or hide it.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) behavior.state =
                        BottomSheetBehavior.STATE_EXPANDED
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(
            R.layout.new_frag_achiev_leader_bdrawer, container, false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The sheet closed without an item tap, so no screen is opened.
        if (selectedView == null) return
        // Identity comparison with the item views in this fragment's view. If the view is already
        // gone, both lookups give null and neither branch matches. If the host is not
        // MainActivity, the safe cast yields null and nothing is called.
        when {
            selectedView == view?.findViewById<BDrawerItemView>(R.id.LEADERBOARD_ITEM) -> (activity as? MainActivity)?.showLeaderboard()
            selectedView == view?.findViewById<BDrawerItemView>(R.id.ACHIEVEMENTS_ITEM) -> (activity as? MainActivity)?.showAchievements()
        }
        // Cleared so that a later dismissal does not repeat the navigation.
        selectedView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both items share one handler, and which one was tapped is resolved later in onDismiss.
        requireView().findViewById<BDrawerItemView>(R.id.LEADERBOARD_ITEM).setOnClickListener(this::onItemClick)
        requireView().findViewById<BDrawerItemView>(R.id.ACHIEVEMENTS_ITEM).setOnClickListener(this::onItemClick)
    }

    override fun onDestroyView() { super.onDestroyView()
    }


    companion object {
        fun create() = DrawerBottomSheetDialog()
    }

}
