/*
 * Shows a help dialog and records, in the shared preferences held by the view model, that it has
 * been seen. onCreate sets the dialog style. onViewCreated then adds a window animation, a
 * transparent background, a rule against cancelling on outside touches and a back-key handler. The
 * back key and the got-it button both call dismiss, and onDismiss stores the flag for every
 * dismissal.
 */
package app.screens

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.ads.PrefKeys
import app.viewmodel.MainViewModel
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class HelpInfoDialogFragment : DialogFragment() {
    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DlgSample)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.new_frag_help_info_dlg, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window!!.attributes.windowAnimations = R.style.DlgSampleAnimation
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the dialog are ignored, so only the button or the back key close it.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            onBackKey(dialog, keyCode, event)
        }

        requireView().findViewById<TextView>(R.id.gotItButton).setOnClickListener { onGotItClick(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Remember that the help has been shown
        viewModel.prefs.edit()?.putBoolean(PrefKeys.helpInfoShownKey, true)?.apply()
    }

    // Back key closes the dialog
    private fun onBackKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean
        = if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-down of back is consumed. The key-up and every other key return false,
            // so the dialog handles them as usual.
            dismiss()
            true
        } else false

    private fun onGotItClick(view: View?) {
        dismiss()
    }

    companion object {
        fun newInstance() = HelpInfoDialogFragment().apply { arguments = Bundle() }
    }
}
