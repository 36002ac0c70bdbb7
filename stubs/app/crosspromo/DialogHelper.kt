// Stand-in for the maker's cross-promotion library (its DialogHelper): the "other apps" screen and
// the exit dialog. The library reads its list of the maker's apps from a server; this stand-in uses
// no network, so it has no list and its other-apps screen says so.
package app.crosspromo

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.lang.ref.WeakReference
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class DialogHelper private constructor() {
    private var listener: WeakReference<AboutFragment.Listener>? = null
    private var exitDialog: AlertDialog? = null
    private var exitDialogButtons: BooleanArray? = null

    /**
     * Binds the helper to the activity, which gets the Listener calls. The server paths are not
     * kept: the stand-in fetches nothing. An exit dialog that was open when the state was saved
     * is shown again.
     */
    fun setup(activity: Activity, savedInstanceState: Bundle?, rootPath: String, versionFile: String, listFile: String) {
        listener = (activity as? AboutFragment.Listener)?.let { WeakReference(it) }
        exitDialog = null
        savedInstanceState?.getBooleanArray(KEY_EXIT_DIALOG)?.let { showExitDialog(activity, it[0], it[1]) }
        listener?.get()?.onReady()
    }

    fun saveState(outState: Bundle) {
        if (exitDialog?.isShowing == true) outState.putBooleanArray(KEY_EXIT_DIALOG, exitDialogButtons)
    }

    /** The other-apps screen; isRate adds a button to the store listing, isFullButtons a close button. */
    fun showInterstitial(activity: Activity?, isRate: Boolean, isFullButtons: Boolean) {
        if (activity == null || activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.crosspromo_other_apps)
            .setMessage(R.string.crosspromo_no_other_apps)
        if (isFullButtons) builder.setPositiveButton(R.string.crosspromo_close, null)
        if (isRate) builder.setNeutralButton(R.string.crosspromo_rate) { _, _ -> openStoreListing(activity) }
        builder.show()
        listener?.get()?.onShowAd()
    }

    /** Asks whether to leave; "exit" ends in the Listener's onClose(). */
    fun showExitDialog(activity: Activity, isRate: Boolean, isFullButtons: Boolean) {
        if (activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
            .setMessage(R.string.crosspromo_exit_question)
            .setPositiveButton(R.string.crosspromo_exit) { _, _ -> listener?.get()?.onClose() }
        if (isFullButtons) builder.setNegativeButton(R.string.crosspromo_cancel, null)
        if (isRate) builder.setNeutralButton(R.string.crosspromo_rate) { _, _ -> openStoreListing(activity) }
        exitDialogButtons = booleanArrayOf(isRate, isFullButtons)
        exitDialog = builder.show()
    }

    private fun openStoreListing(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }

    companion object {
        private const val KEY_EXIT_DIALOG = "crosspromo_exit_dialog"
        private val helper = DialogHelper()

        fun getInstance(): DialogHelper? = helper
    }
}
