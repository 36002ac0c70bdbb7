/*
 * Shows the privacy policy web page, whose address comes from the activity-scoped MainViewModel's
 * remote config, inside a WebView with a progress bar and a retry panel. onViewCreated sets up the
 * WebView, picks a cache mode from the connection state, installs a WebViewClient and then loads
 * the page. The client and showErrorState share three views: onPageStarted switches to the loading
 * look, the error callbacks switch to the error panel, and onPageFinished only hides the progress
 * bar. Retry calls loadPolicyUrl again, and the next onPageStarted brings the WebView back.
 */
package app.screens

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.createViewModelLazy
import app.ads.Constants
import app.ads.SnackbarHelper
import app.ads.getPrivacyPolicyUrl
import app.views.hide
import app.views.makeInvisible
import app.views.show
import app.viewmodel.MainViewModel
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class PrivacyPolicyFragment : StatusBarFragment(R.color.colors_surface_main) {

    /**
     * Scoped to the activity's ViewModelStore, so this fragment gets the same MainViewModel
     * instance as the activity and any other screen scoped the same way.
     */
    private val viewModel: MainViewModel by createViewModelLazy(MainViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    companion object {
        fun newInstance(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.new_frag_privacy_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Points the WebView's app cache at the application's cache directory; the cache itself is
        // switched on two lines below.
        requireView().findViewById<WebView>(R.id.webView).settings.setAppCachePath((context?.applicationContext?.cacheDir?.absolutePath))
        requireView().findViewById<WebView>(R.id.webView).settings.allowFileAccess = true
        requireView().findViewById<WebView>(R.id.webView).settings.setAppCacheEnabled(true)
        // Lets scripts on the policy page run inside the WebView.
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()

        // Without a connection, fall back to the cached page
        if (SnackbarHelper.isNetworkConnected(activity))
        {
            // LOAD_DEFAULT follows normal HTTP cache rules while online.
            requireView().findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
            Log.i(Constants.logTag(), "-----PrivacyPol Settings, LOAD_DEFAULT")
        }
        else
        {
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired and goes to the
            // network only when no copy is stored.
            requireView().findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            Log.i(Constants.logTag(), "-----PrivacyPol Settings, LOAD_CACHE_ELSE_NETWORK")
        }

        // The error panel starts hidden, so it shows only after an error callback calls
        // showErrorState.
        requireView().findViewById<Group>(R.id.errorGroup)?.hide()


        // Every error callback here leads to showErrorState() when it concerns the page itself;
        // errors of the resources the page loads (e.g. a missing icon) leave the page shown.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                // A null request compares as false, so only a known main-frame HTTP error, such as
                // a 404 for the policy page, switches to the error panel.
                if (request?.isForMainFrame == true) showErrorState()
                Log.i(Constants.logTag(), "-----PrivacyPol onReceivedHttpError LOLLIPOP")
            }

            // This older overload gets no request, so it cannot tell the page from its resources
            // and calls showErrorState for every failure it reports.
            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                showErrorState()
                Log.i(Constants.logTag(), "-----PrivacyPol onReceivedError deprecation")
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) showErrorState()
                Log.i(Constants.logTag(), "-----PrivacyPol onReceivedError M")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page start resets to the loading look, which also brings back the WebView
                // and hides the panel after a retry from the error state.
                this@PrivacyPolicyFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.show()
                this@PrivacyPolicyFragment.view?.findViewById<WebView>(R.id.webView)?.show()
                this@PrivacyPolicyFragment.view?.findViewById<Group>(R.id.errorGroup)?.hide()
                Log.i(Constants.logTag(), "-----PrivacyPol Start")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Leaves the WebView and the error panel as they are, so an error panel that
                // showErrorState set earlier stays visible.
                this@PrivacyPolicyFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.hide()
                Log.i(Constants.logTag(), "-----PrivacyPol Finished")
            }
        }

        // Runs after the client is installed, so the callbacks of the first load reach it.
        loadPolicyUrl()

        requireView().findViewById<TextView>(R.id.backText).setOnClickListener { onBackPressedClick(it) }
        requireView().findViewById<ImageView>(R.id.closeIcon).setOnClickListener { onCloseClick(it) }
        requireView().findViewById<TextView>(R.id.retryText).setOnClickListener { reloadPage(it) }
    }

    /**
     * The back text and the close icon both hand off to the activity's back handling; nothing
     * happens once the fragment is detached and activity is null.
     */
    fun onBackPressedClick(view:View) {
        activity?.onBackPressed()
    }

    fun onCloseClick(view:View) {
        activity?.onBackPressed()
    }

    fun loadPolicyUrl()
    {
        // The address is read from remote config on every call, so a retry uses the current value.
        requireView().findViewById<WebView>(R.id.webView).loadUrl(viewModel.remoteConfig.getPrivacyPolicyUrl())
    }

    fun showErrorState()
    {
        // Uses view?. rather than requireView(), so a callback that arrives after onDestroyView
        // does nothing instead of throwing.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.hide()
        view?.findViewById<WebView>(R.id.webView)?.makeInvisible()
        view?.findViewById<Group>(R.id.errorGroup)?.show()
    }

    fun reloadPage(view:View) {
        // Goes through loadPolicyUrl rather than reusing the WebView's current page, so a retry
        // after a failed first load still has an address to load.
        loadPolicyUrl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
