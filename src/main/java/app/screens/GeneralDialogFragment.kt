/*
 * Shows a message dialog built from the arguments newInstance stores, and runs the action of its
 * dialog type when the first button is pressed. Title, text, button labels and type live in the
 * fragment's arguments Bundle, so they are read back in onViewCreated and again at click time
 * rather than held in fields. The only action is signing out through the activity-scoped
 * MainViewModel; every other type just closes the dialog.
 */
package app.screens

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.viewmodel.MainViewModel
import app.views.ViewVisibility
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

/**
 * General message dialog: a title, a text and one or two buttons. The first button confirms the
 * dialog's type (for DLG_GENERAL_GOOGLE_SIGN_OUT it signs out), the second only closes it and is
 * not shown when its text is null.
 */
class GeneralDialogFragment : DialogFragment() {
    /**
     * Scoped to the host activity, so signOut reaches the same view model that the activity and
     * its other fragments observe.
     */
    private val viewModel: MainViewModel by activityViewModels()

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_CONTENT = "content"
        private const val ARG_BTN1 = "btn1Txt"
        private const val ARG_BTN2 = "btn2Txt"
        private const val ARG_TYPE = "type"

        // btn2Txt may be null; putString keeps the null, and onViewCreated then hides the second
        // button.
        fun newInstance(title: String, content: String, btn1Txt: String, btn2Txt: String?, type: DialogType): GeneralDialogFragment {
            val f = GeneralDialogFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_CONTENT, content)
            args.putString(ARG_BTN1, btn1Txt)
            args.putString(ARG_BTN2, btn2Txt)
            args.putSerializable(ARG_TYPE, type)
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout draws its own background; a transparent window background stops the default
        // dialog frame from showing around it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Asks for a window without the dialog's own title bar, since the layout has its own title
        // view; a window feature has to be requested before content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.new_frag_general_dlg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tvGeneralTitle).text = args.getString(ARG_TITLE)
        view.findViewById<TextView>(R.id.tvGeneralContent).text = args.getString(ARG_CONTENT)

        val btn1 = view.findViewById<TextView>(R.id.btnGeneral1)
        btn1.text = args.getString(ARG_BTN1)
        btn1.setOnClickListener { onConfirmClick() }

        val btn2 = view.findViewById<TextView>(R.id.btnGeneral2)
        val btn2Txt = args.getString(ARG_BTN2)
        if (btn2Txt == null) {
            ViewVisibility.makeGone(btn2)
        } else {
            btn2.text = btn2Txt
            btn2.setOnClickListener { dismissSafely() }
        }
    }

    private fun onConfirmClick() {
        if (requireArguments().getSerializable(ARG_TYPE) == DialogType.DLG_GENERAL_GOOGLE_SIGN_OUT) {
            viewModel.signOut()
        }
        dismissSafely()
    }

    /**
     * Unlike dismiss(), this does not throw after the host's state has been saved.
     */
    fun dismissSafely() {
        dismissAllowingStateLoss()
    }
}
