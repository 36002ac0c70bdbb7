/*
 * Shows one image in a dialog with a transparent window, loaded by Glide from a URI string passed
 * as an argument. newInstance stores the string under "strImageUrl", and onViewCreated reads it
 * back from that key. In onViewCreated the dialog window is also styled and dismissal is wired up.
 * Tapping the content or pressing back calls dismissSafely, and touching outside cancels the
 * dialog.
 */
package app.screens

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class ImageViewerDialog: DialogFragment() {

    companion object {
        fun newInstance(strImageUrl: String): ImageViewerDialog {
            val dialog = ImageViewerDialog()
            val args = Bundle()
            // This key must match the one read in onViewCreated.
            args.putString("strImageUrl", strImageUrl)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Allows the dialog to be dismissed even after the host's state has been saved, where plain
     * dismiss() would throw.
     */
    fun dismissSafely() { dismissAllowingStateLoss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DlgSample)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("mah_ads_log", "FragDlgImgViewer Dlg Created ")
        return inflater.inflate(R.layout.new_frag_img_viewer_dlg, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was created without the arguments that
        // newInstance sets.
        val strImgUri = requireArguments().getString("strImageUrl")

        view.setOnClickListener { dismissSafely() }
        // The dialog and its window exist by the time the view is created, so the animation and
        // background are applied here.
        dialog?.window!!.attributes.windowAnimations = R.style.DlgSampleAnimation
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(true)
        // Only the ACTION_DOWN of the back key is consumed. Its ACTION_UP and every other key
        // return false and fall through to default handling.
        dialog?.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        dismissSafely()
                        return@setOnKeyListener true
                    }
                }
                false
            } else false
        }

        // With both disk and memory caching off, the image is fetched fresh on every showing, and
        // dontAnimate shows it without a transition.
        Glide.with(requireContext())
            .load(Uri.parse(strImgUri))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .dontAnimate()
            .into(requireView().findViewById<ImageView>(R.id.IMAGE))
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
