/*
 * Shows a splash layout for two seconds, then replaces itself in the activity's container with the
 * start fragment. A back press during the splash finishes the activity and clears programRunning.
 * When the delayed callback fires after that, it finishes the activity again instead of
 * navigating. The context is wrapped by LocaleContextWrapper before attaching.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.PrefKeys
import app.util.LocaleContextWrapper
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class SplashFragment : StatusBarFragment() {

    /**
     * Cleared only by the back-key handler and read once, by navigateToStart.
     */
    private var programRunning = true
    private val splashDelayMillis = 2000

    override fun onAttach(context: Context) {
        super.onAttach(LocaleContextWrapper.wrap(context))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): ViewGroup? {

        super.onCreateView(inflater, container, savedInstanceState)

        Log.i(PrefKeys.logTag, "Frag Splash on cretae called")

        return inflater.inflate(R.layout.new_frag_splash, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The delay is 2000 ms from splashDelayMillis. Nothing here cancels it, so it fires even
        // after a back press.
        Handler().postDelayed({ navigateToStart() }, splashDelayMillis.toLong())

    }

    override fun onResume() {
        super.onResume()

        Log.i(PrefKeys.logTag, "Frag Splash on resumeGame called")

        // The root view must be focusable and focused to receive key events. This runs in onResume
        // so that focus is taken again each time the fragment resumes.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        requireView().setOnKeyListener { v, keyCode, event -> onBackKey(v, keyCode, event) }

    }

    private fun onBackKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

        Log.i(PrefKeys.logTag,"Frag game on key listener")
        return if (event!!.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> { // Back key exit the app

                    activity?.finish()
                    programRunning = false
                    true
                }
                else -> false
            }
        } else false
    }

    private fun navigateToStart(){

        if (programRunning) {

            Log.i(PrefKeys.logTag,"Frag Splash on programRunning = true FragStart created")

            val transaction = activity?.supportFragmentManager?.beginTransaction()
            val startFragment = StartFragment.newInstance()
            transaction?.run {

                replace(R.id.container, startFragment, "FRAG_START")
                // Allowing state loss lets the replace go through even if the delay fires after
                // the activity has saved its state.
                commitAllowingStateLoss()

            }
            Log.i(PrefKeys.logTag,"Activity replace frag called")
        } else{

            Log.i(PrefKeys.logTag,"Activity replace Finish called")
            try {

                activity?.finish()

            } catch (ex: com.google.android.gms.tasks.RuntimeExecutionException) {

                Log.d(PrefKeys.errorTag, ex.message, ex)
            }
        }
    }

    companion object {

        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }
}
