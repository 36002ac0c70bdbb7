/*
 * Shows an about screen with the app version, read from the package manager, and a developer mail
 * address taken from the view model's remote config. Tapping the mail icon or the mail text asks
 * the view model to send an email to that address. The back icon hands control to the host
 * activity's back handling.
 */
package app.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.ads.getDeveloperMailUrl
import app.viewmodel.MainViewModel
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class AboutFragment : StatusBarFragment(R.color.colors_surface_main) {

    companion object {

        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Both the icon and the text use this listener, so they make the same mail call. The address
     * is read from remote config when the click happens and is not stored.
     */
    private val clickListener: (View) -> Unit = { viewModel.sendEmailInvite(viewModel.remoteConfig.getDeveloperMailUrl()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.new_frag_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped when the fragment has no context, which leaves the version text as the layout
        // set it. A null versionName is printed as "null" after the label.
        context?.let { ctx ->
            val versionName: String? = context?.packageManager?.getPackageInfo(ctx.packageName, 0)?.versionName

            requireView().findViewById<TextView>(R.id.versionText).text =
                "${getString(R.string.acp_info_version)}: $versionName"
        }

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackClick(it) }
        requireView().findViewById<ImageView>(R.id.mailIcon).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.mailText).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.mailText).text = viewModel.remoteConfig.getDeveloperMailUrl()
    }

    private fun onBackClick(v: View) {
        activity?.onBackPressed()
    }
}
