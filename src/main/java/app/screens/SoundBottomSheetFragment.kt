/*
 * Shows a bottom sheet with sound and music switches bound to the activity-scoped MainViewModel.
 * onCreate sets the theme, and onCreateDialog installs a show listener that expands the sheet and
 * pins it open. onViewCreated then seeds each switch from the view model and wires its click to a
 * handler that flips the matching flag and resyncs the switch.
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
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.createViewModelLazy
import app.ads.PrefKeys
import app.viewmodel.MainViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prirovex.milyoncu.view.customviews.BDrawerItemView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class SoundBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Taken from the activity's store with its default factory, so this sheet reads and writes the
     * same MainViewModel instance as the activity and any fragment using that store; it is created
     * on first access.
     */
    private val viewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    // Keeps the sheet expanded; a drag snaps it back open
    private fun setupBottomSheet(dialog: DialogInterface) {
        // The cast holds because onCreateDialog returns a BottomSheetDialog; design_bottom_sheet
        // is the material sheet container, and the !! below throws if it is absent.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // Opens fully on show instead of at the collapsed peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only STATE_DRAGGING is overridden; settling and other states pass through
                // unchanged.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    private fun onSoundToggle(view: View) {
        // The view is the clicked switch; findViewById matches it when its own id is
        // switchDrawerItem, so it is synced to the new value.
        viewModel.soundEnabled = !viewModel.soundEnabled
        view.findViewById<SwitchCompat>(R.id.switchDrawerItem).isChecked = viewModel.soundEnabled
    }

    /**
     * Flips the flag instead of reading the switch, then forces the switch to match: for example,
     * musicEnabled false becomes true and the switch is set checked.
     */
    private fun onMusicToggle(view: View) {
        viewModel.musicEnabled = !viewModel.musicEnabled
        view.findViewById<SwitchCompat>(R.id.switchDrawerItem).isChecked = viewModel.musicEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set here, before onCreateDialog builds the dialog with it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Setup runs each time the dialog is shown and receives the dialog itself as dialog1.
        dialog.setOnShowListener { dialog1 -> setupBottomSheet(dialog1) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.new_frag_sound_bdrawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each item holds its own switch, found with findViewById; both switches take their
        // state from the view model before their listeners are set.
        Log.d(PrefKeys.logTag(), "FragSoundBDrawer 1,  soundOn " + viewModel.soundEnabled + ", musicOn = " + viewModel.musicEnabled)
        (requireView().findViewById<BDrawerItemView>(R.id.itemSound).findViewById<SwitchCompat>(R.id.switchDrawerItem)).isChecked = viewModel.soundEnabled
        (requireView().findViewById<BDrawerItemView>(R.id.itemSound).findViewById<SwitchCompat>(R.id.switchDrawerItem)).setOnClickListener { view -> onSoundToggle(view) }
        (requireView().findViewById<BDrawerItemView>(R.id.itemMusic).findViewById<SwitchCompat>(R.id.switchDrawerItem)).isChecked = viewModel.musicEnabled
        (requireView().findViewById<BDrawerItemView>(R.id.itemMusic).findViewById<SwitchCompat>(R.id.switchDrawerItem)).setOnClickListener { view -> onMusicToggle(view) }
        // Logged after wiring; the flags match the first log because seeding only reads them.
        Log.d(PrefKeys.logTag(), "FragSoundBDrawer 2,  soundOn " + viewModel.soundEnabled + ", musicOn = " + viewModel.musicEnabled)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments, so it is the same as calling the constructor.
         */
        fun newInstance(): SoundBottomSheetFragment {
            return SoundBottomSheetFragment()
        }
    }
}
