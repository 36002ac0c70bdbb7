/*
 * Builds the app's custom snackbars and holds a few unrelated device helpers. The three public
 * show methods pick a parent view and options and pass them to showSnackBarInternal. That method
 * makes an empty Material snackbar with a transparent background, lifts it above the ad container
 * when asked, and inserts an inflated layout with two message variants. When an action is given,
 * SnackbarCallback picks the variant after the snackbar is shown. The remaining functions create a
 * SoundPool, convert a code point to text and report network state.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.screens.GameDialogFragment
import app.views.ViewVisibility.hide
import app.views.ViewVisibility.loadDrawable
import app.views.ViewVisibility.makeGone
import app.views.ViewVisibility.show
import com.google.android.material.snackbar.Snackbar
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

object SnackbarHelper {
    private fun showSnackBarInternal(
        activity: MainActivity,
        anyParent: View,
        message: String,
        duration: Int,
        actionText: String?,
        action: () -> Unit,
        positionDecreaseByAdContainerHeight: Boolean = true,
        enableLightBackground: Boolean = false
    ) {
        // 1) SnackBar oluştur
        val snackbar = Snackbar.make(anyParent, "", duration)
        // The casts assume Snackbar.make returned a SnackbarLayout whose params are
        // FrameLayout.LayoutParams; otherwise they throw ClassCastException.
        val layout = (snackbar.view as Snackbar.SnackbarLayout)

        // Reklam konteynerinin yüksekliği kadar bottom margin ekliyoruz
        val bottomMargin = if (positionDecreaseByAdContainerHeight) {
            // The height is read at show time, so it is 0 if the ad container has not been laid
            // out yet. For example, a 150 px container gives a 150 px bottom margin.
            val adContainerHeight = activity.findViewById<LinearLayout>(R.id.lytAdmob).height
            Log.i(DialogType.logTag, "SnackBar text lytAdmob.height = $adContainerHeight")
            adContainerHeight
        } else {
            0
        }

        // 2) Layout parametrelerini ayarla
        val params = layout.layoutParams as FrameLayout.LayoutParams
        // The left, top and right margins are forced to 0, overriding any margins the snackbar
        // had.
        params.setMargins(0, 0, 0, bottomMargin)
        layout.layoutParams = params

        // 3) TextView'i görünür yap, arka planı şeffaf yap
        val textView = layout.findViewById<TextView>(R.id.snackbar_text)
        show(textView)
        layout.background = loadDrawable(activity.resources, R.color.transparent, null)

        // The built-in text view gets the message, then a run of dashes, then the action text.
        // With a null action the tail is empty.
        textView.text =
            message + "---------------------------------" + (actionText
                ?: "")

        // 4) Layout'u inflate et (new_snack_bar_container)
        val inflater = activity.layoutInflater
        // Inflated with a null root, so the root's layout attributes take effect only when addView
        // attaches it at index 0, ahead of the snackbar's own children in drawing order.
        val snackbarView = inflater.inflate(R.layout.new_snack_bar_container, null)

        // Layout'lar ve action butonları
        val lytSnackBar1 = snackbarView.findViewById<ConstraintLayout>(R.id.snackBar1)
        val lytSnackBar2 = snackbarView.findViewById<ConstraintLayout>(R.id.snackBar2)

        if (enableLightBackground) {
            lytSnackBar1.background =
                loadDrawable(activity.resources, R.drawable.new_shp_bg_snackbar_light, null)
            lytSnackBar2.background =
                loadDrawable(activity.resources, R.drawable.new_shp_bg_snackbar_light, null)

        }

        val txtSnackBar1 = snackbarView.findViewById<TextView>(R.id.txtMessage1)
        val txtSnackBar2 = snackbarView.findViewById<TextView>(R.id.txtMessage2)
        txtSnackBar1.text = message
        txtSnackBar2.text = message

        val btnAction1 = snackbarView.findViewById<TextView>(R.id.btnAction1)
        val btnAction2 = snackbarView.findViewById<TextView>(R.id.btnAction2)

        // Both variants start out visible, and then the branch below or SnackbarCallback hides one
        // of them.
        show(lytSnackBar1)
        show(lytSnackBar2)
        // 5) Eğer actionText boş veya null ise snackBar1 gizle, snackBar2 göster
        if (actionText.isNullOrEmpty()) {
            hide(lytSnackBar1)
            makeGone(btnAction2)
        } else {
            btnAction1.text = actionText
            btnAction2.text = actionText
            // Both buttons share one listener, so clicking either runs the action once and then
            // dismisses the snackbar.
            val snackbarDismissClick =
                SnackbarDismissClick(action, snackbar)
            val listener = View.OnClickListener { v -> snackbarDismissClick.onActionClick(v) }

            btnAction1.setOnClickListener(listener)
            btnAction2.setOnClickListener(listener)

            // The arguments are named because the constructor lists snackBar2 before snackBar1.
            snackbar.addCallback(
                SnackbarCallback(
                    activity,
                    textView = txtSnackBar1,
                    snackBar1 = lytSnackBar1,
                    snackBar2 = lytSnackBar2
                )
            )
        }

        // 7) Snackbar'ın root layout'una kendi view'umızı ekle
        layout.addView(snackbarView, 0)

        // 8) Göster
        snackbar.show()
    }

    /**
     * From API 21 the Builder sets game usage and sonification content; older versions use the
     * stream constructor with STREAM_MUSIC and quality 0. maxStreams caps how many sounds can play
     * at once.
     */
    fun createSoundPool(maxStreams: Int): SoundPool {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            return SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(maxStreams)
                .build()
        } else {
            return SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0)
        }
    }

    /**
     * Code points above 0xFFFF become a surrogate pair, so 0x1F600 gives a two-char string. An
     * invalid code point makes Character.toChars throw.
     */
    fun codePointToString(codePoint: Int) = String(Character.toChars(codePoint))

    /**
     * Returns false for a null activity or a missing ConnectivityManager. It returns true only
     * when an active network exists and reports itself as connected.
     */
    fun isNetworkConnected(activity: Activity?): Boolean {
        val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo != null && cm.activeNetworkInfo?.isConnected == true
    }

    fun showSnackBar(
        activity: MainActivity?,
        message: String,
        duration: Int
    ) {
        // activity must be non-null. The snackbar is attached to the container layout, has no
        // action, sits above the ad container and uses the default background.
        val anyParent = activity!!.findViewById<LinearLayout>(R.id.container)
        showSnackBarInternal(activity, anyParent, message, duration, null, {})
    }//end of show snackbar


    fun showSnackBarWithAction(
        activity: MainActivity,
        message: String,
        duration: Int,
        actionText: String?,
        action: () -> Unit
    ) {
        // A null or empty actionText gives a plain snackbar, and action is never run.
        val anyParent = activity.findViewById<LinearLayout>(R.id.container)
        showSnackBarInternal(activity, anyParent, message, duration, actionText, action)
    }//end of show snackbar

    fun showSnackBarOnFragment(
        fragDlgGame: GameDialogFragment,
        message: String,
        duration: Int
    ) {
        // Does nothing when the fragment is detached. requireView still throws if the fragment has
        // no view.
        if (fragDlgGame.activity == null) return
        val activity = fragDlgGame.activity as MainActivity
        val anyParent = fragDlgGame.requireView().findViewById<ConstraintLayout>(R.id.root)
        // The two final false arguments turn off the ad-container offset and the light background.
        showSnackBarInternal(
            activity,
            anyParent,
            message,
            duration,
            null,
            {},
            false,
            false
        )
    }
}
