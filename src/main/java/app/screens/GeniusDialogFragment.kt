/*
 * Dialog that shows the correct answer passed in through newInstance. newInstance stores the text
 * in the arguments bundle under "correctAnswer", onCreate applies the dialog theme, and
 * onViewCreated reads the text back, sets the window animation and transparent background, and
 * installs the close handlers. Only the back key and the tvClose view dismiss it, because touches
 * outside are turned off.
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
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class GeniusDialogFragment : DialogFragment() {
    /**
     * Acts on key-down only, so the matching key-up also arrives here but returns false; returning
     * true marks the back press as consumed.
     */
    private fun handleBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return false
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DlgSample)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.new_frag_genius_dlg, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the fragment was built without newInstance's arguments, and the TextView then
        // gets null text.
        val correctAnswer = arguments?.getString("correctAnswer")
        dialog!!.window!!.attributes.windowAnimations = R.style.DlgSampleAnimation
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener { dialogInterface, keyCode, event -> handleBackKey(dialogInterface, keyCode, event) }
        requireView().findViewById<TextView>(R.id.tvCorrectAnswer).text = correctAnswer
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener { view -> onCloseClick(view) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The key must match the one read in onViewCreated.
         */
        fun newInstance(correctAnswer: String): GeniusDialogFragment {
            val f = GeniusDialogFragment()
            val args = Bundle()
            args.putString("correctAnswer", correctAnswer)
            f.arguments = args
            return f
        }
    }
}
