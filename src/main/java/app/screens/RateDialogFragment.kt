/*
 * Shows a five-star rating dialog that switches between a neutral screen, a low-score screen and a
 * high-score screen, and on submit records that a rating was sent and forwards feedback. The
 * chosen state and the zero-based star index live in a fragment-scoped RateStateHolder, so
 * onViewCreated can redraw the same screen when the view is recreated. The activity-scoped
 * MainViewModel supplies preferences, the package name, the current player and the email sender.
 * Star clicks run a lambda that sets the state and then calls showBadState or showGoodState, which
 * calls updateStars to redraw the icons and store the rating that submitRating later reads.
 */
package app.screens

import android.animation.LayoutTransition
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputEditText
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import app.ads.PrefKeys
import app.ads.SnackbarHelper
import app.viewmodel.MainViewModel
import app.viewmodel.RateStateHolder
import app.views.ViewVisibility

class RateDialogFragment : DialogFragment() {

    /**
     * INIT means no star is chosen yet and submit is disabled; stars one to three lead to BAD,
     * which shows a message field, and stars four and five lead to GOOD, which shows the store
     * prompt.
     */
    enum class RateState {
        INIT,
        GOOD,
        BAD
    }

    /**
     * Obtained with viewModels(), so it belongs to this fragment and keeps state and rating across
     * view recreation while the dialog lives.
     */
    private val rateModel: RateStateHolder by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Star images in order, index 0 being the first star; assigned in onViewCreated, so
     * updateStars can only run after that.
     */
    lateinit var stars: Array<ImageView>

    companion object {
        fun newInstance() = RateDialogFragment()
    }

    /**
     * The window is set up here because requestFeature has to run before the dialog's content is
     * set, which happens after this method returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setOnKeyListener { dialog, keyCode, event -> onBackKey(dialog, keyCode, event) }
        return inflater.inflate(R.layout.new_frag_rate_dlg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Animates size changes of the root when the show methods show or hide groups, taking 300
        // ms per change.
        val layoutTransition = view.findViewById<FrameLayout>(R.id.layoutRoot).layoutTransition
        layoutTransition.setDuration(300)
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)


        stars = arrayOf(
            view.findViewById(R.id.btnStar1),
            view.findViewById(R.id.btnStar2),
            view.findViewById(R.id.btnStar3),
            view.findViewById(R.id.btnStar4),
            view.findViewById(R.id.btnStar5)
        )


        Log.d(PrefKeys.logTag(), "Rate Dlg DlgState = ${rateModel.state}")
        // A fresh dialog starts in INIT; after recreation the stored state and rating are drawn
        // again instead of resetting the choice.
        when (rateModel.state) {
            RateState.INIT -> showInitState()
            RateState.BAD -> showBadState(rateModel.rating)
            RateState.GOOD -> showGoodState(rateModel.rating)
        }


        // The state is set before redrawing because submitRating branches on the state and not on
        // the screen shown.
        val newShowBad = { star: Int ->
            rateModel.state = RateState.BAD
            showBadState(star)
        }


        // Stars one to three pass indices 0 to 2 and always select BAD.
        view.findViewById<ImageView>(R.id.btnStar1).setOnClickListener { onStar1Click(newShowBad, it) }
        view.findViewById<ImageView>(R.id.btnStar2).setOnClickListener { onStar2Click(newShowBad, it) }
        view.findViewById<ImageView>(R.id.btnStar3).setOnClickListener { onStar3Click(newShowBad, it) }

        val newShowGood = { star: Int ->
            rateModel.state = RateState.GOOD
            showGoodState(star)
        }
        // Stars four and five pass indices 3 and 4 and always select GOOD.
        view.findViewById<ImageView>(R.id.btnStar4).setOnClickListener { onStar4Click(newShowGood, it) }
        view.findViewById<ImageView>(R.id.btnStar5).setOnClickListener { onStar5Click(newShowGood, it) }


        view.findViewById<TextView>(R.id.btnSubmit).setOnClickListener { onSubmitClick(it) }

        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener { onCancelClick(it) }
    }

    /**
     * Each star handler passes a fixed zero-based index; for example, the third star passes 2,
     * which is stored as rating 2 and reported as star 3.
     */
    private fun onStar1Click(action: (Int) -> Unit, @Suppress("UNUSED_PARAMETER") it: View) {
        action(0)
    }

    private fun onStar2Click(action: (Int) -> Unit, @Suppress("UNUSED_PARAMETER") it: View) {
        action(1)
    }

    private fun onStar3Click(action: (Int) -> Unit, @Suppress("UNUSED_PARAMETER") it: View) {
        action(2)
    }

    private fun onStar4Click(action: (Int) -> Unit, @Suppress("UNUSED_PARAMETER") it: View) {
        action(3)
    }

    private fun onStar5Click(action: (Int) -> Unit, @Suppress("UNUSED_PARAMETER") it: View) {
        action(4)
    }


    private fun onSubmitClick(@Suppress("UNUSED_PARAMETER") it: View) {
        submitRating()
    }


    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") it: View) {
        dismiss()
    }


    /**
     * Only ACTION_DOWN of the back key dismisses, so one press dismisses once; returning true
     * consumes the event, and other keys return false and pass on.
     */
    private fun onBackKey(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = when {
        event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK -> {
            dismiss()
            true
        }
        else -> false
    }

    /**
     * Marks the rating as sent in preferences before either branch runs, so a submit is recorded
     * even in the INIT branch that throws.
     */
    fun submitRating() {
        mainViewModel.prefs
            .edit()
            ?.putBoolean(PrefKeys.rateSentKey(), true)
            ?.apply()

        // The stored rating is zero-based
        val star = rateModel.rating + 1
        val appId = mainViewModel.appPackageName

        // The subject carries the one-based star and the package name; for example, a stored
        // rating of 3 produces star:4.
        val emailSubject = "RateMessage - star:$star, app_id:$appId"
        when (rateModel.state) {
            // Reaching submit in INIT means state and screen are out of step, since showInitState
            // disables the submit button.
            RateState.INIT -> throw RuntimeException("The sate must not be INIT. Check it. Current state = ${rateModel}.dlgState")
            RateState.GOOD -> {
                // GOOD sends a fixed message body together with the player fields; the later
                // trimIndent strips the indentation the raw string keeps from the source.
                var userComments = """
                        star = "$star",
                        message_body = "Play Store opened",
                        app_id = "$appId",
                        player_name = "${mainViewModel.currentPlayer?.questDescription}",
                        player_id = "${mainViewModel.currentPlayer?.questId}"
                    """
                userComments = userComments.trimIndent()

                mainViewModel.sendFeedbackEmail(emailSubject, userComments)


                // Dismisses first and then opens the store listing, but only when the host is
                // MainActivity; copying activity into a local val lets the type check smart-cast
                // it.
                dismiss()

                val activity = activity

                if (activity is MainActivity) {
                    activity.openStoreListing()
                }

            }
            RateState.BAD -> {
                // BAD sends whatever the user typed into the message field, read when the text is
                // built.
                var userComments = """
                        star = "$star",
                        message_body = "${requireView().findViewById<TextInputEditText>(R.id.etYourMessage).text}",
                        app_id = "$appId",
                        player_name = "${mainViewModel.currentPlayer?.questDescription}",
                        player_id = "${mainViewModel.currentPlayer?.questId}"
                    """
                userComments = userComments.trimIndent()

                mainViewModel.sendFeedbackEmail(emailSubject, userComments)


                // The parent is null when the host isn't MainActivity and is passed on as is; the
                // string is read while the fragment is still attached, before dismiss.
                val parent = activity as? MainActivity
                val txt = resources.getString(R.string.dlg_rate_after_send)


                SnackbarHelper.showSnackBar(parent, txt, PrefKeys.snackbarDuration())

                dismiss()
            }
        }

    }

    /**
     * Turns submit into an active send button, shows the face and the message field, hides the
     * store prompt, then redraws the stars.
     */
    fun showBadState(star: Int) {
        requireView().findViewById<TextView>(R.id.btnSubmit).text = resources.getString(R.string.dlg_rate_btn_send)
        ViewVisibility.setTextStyle(requireView().findViewById<TextView>(R.id.btnSubmit), R.style.MyButtonActiveForDialog)
        requireView().findViewById<TextView>(R.id.btnSubmit).setBackgroundResource(R.drawable.new_shp_bg_btn_dlg_active_with_effect)
        requireView().findViewById<TextView>(R.id.btnSubmit).isEnabled = true


        ViewVisibility.show(requireView().findViewById(R.id.groupSmile))
        ViewVisibility.hide(requireView().findViewById(R.id.tvMessageForPlayStore))
        ViewVisibility.show(requireView().findViewById(R.id.groupEtYourMessage))


        updateStars(star)
    }

    /**
     * Same as the BAD screen except the button label points to the store and the store prompt is
     * shown instead of the message field.
     */
    fun showGoodState(star: Int) {
        requireView().findViewById<TextView>(R.id.btnSubmit).text = resources.getString(R.string.dlg_rate_btn_open_play_store)
        ViewVisibility.setTextStyle(requireView().findViewById<TextView>(R.id.btnSubmit), R.style.MyButtonActiveForDialog)
        requireView().findViewById<TextView>(R.id.btnSubmit).setBackgroundResource(R.drawable.new_shp_bg_btn_dlg_active_with_effect)
        requireView().findViewById<TextView>(R.id.btnSubmit).isEnabled = true


        ViewVisibility.show(requireView().findViewById(R.id.groupSmile))
        ViewVisibility.show(requireView().findViewById(R.id.tvMessageForPlayStore))
        ViewVisibility.hide(requireView().findViewById(R.id.groupEtYourMessage))


        updateStars(star)
    }

    /**
     * Disables submit and hides all three groups; it leaves the star images and the stored rating
     * unchanged.
     */
    fun showInitState() {
        requireView().findViewById<TextView>(R.id.btnSubmit).text = resources.getString(R.string.cmnd_verb_btn_continue)
        ViewVisibility.setTextStyle(requireView().findViewById<TextView>(R.id.btnSubmit), R.style.MyButtonDisabledForDialog)
        requireView().findViewById<TextView>(R.id.btnSubmit).setBackgroundResource(R.drawable.new_shp_bg_btn_dlg_disabled)
        requireView().findViewById<TextView>(R.id.btnSubmit).isEnabled = false


        ViewVisibility.hide(requireView().findViewById(R.id.groupSmile))
        ViewVisibility.hide(requireView().findViewById(R.id.tvMessageForPlayStore))
        ViewVisibility.hide(requireView().findViewById(R.id.groupEtYourMessage))
    }

    /**
     * Maps the zero-based index through four tables to a star icon, face icon, text style and body
     * string; any index outside 0 to 4 selects 0 in each table.
     */
    fun updateStars(star: Int) {
        val iconStar = when (star) {
            0 -> R.drawable.icons_rate_dlg_star_very_bad
            1 -> R.drawable.icons_rate_dlg_star_bad
            2 -> R.drawable.icons_rate_dlg_star_neutral
            3 -> R.drawable.icons_rate_dlg_star_good
            4 -> R.drawable.icons_rate_dlg_star_excellent
            else -> 0
        }

        val iconFace = when (star) {
            0 -> R.drawable.icons_rate_dlg_smile_very_bad
            1 -> R.drawable.icons_rate_dlg_smile_bad
            2 -> R.drawable.icons_rate_dlg_smile_neutral
            3 -> R.drawable.icons_rate_dlg_smile_good
            4 -> R.drawable.icons_rate_dlg_smile_excellent
            else -> 0
        }

        val textStyle = when (star) {
            0 -> R.style.CustomRateTextsVeryBad
            1 -> R.style.CustomRateTextsBad
            2 -> R.style.CustomRateTextsNeutral
            // The two highest indices share one text style while each keeps its own icons and
            // string.
            3, 4 -> R.style.CustomRateTextsGoodExcellentDark
            else -> 0
        }

        val bodyString = when (star) {
            0 -> R.string.dlg_rate_smile_txt_very_bad
            1 -> R.string.dlg_rate_smile_txt_bad
            2 -> R.string.dlg_rate_smile_txt_neutral
            3 -> R.string.dlg_rate_smile_txt_good
            4 -> R.string.dlg_rate_smile_txt_excellent
            else -> 0
        }


        requireView().findViewById<ImageView>(R.id.imgSmile).setImageDrawable(ViewVisibility.loadDrawable(resources, iconFace, context?.theme))
        ViewVisibility.setTextStyle(requireView().findViewById<TextView>(R.id.tvSmile), textStyle)
        requireView().findViewById<TextView>(R.id.tvSmile).text = resources.getString(bodyString)


        // Stars up to and including the index get the tier icon and the rest the plain one; for
        // example, index 2 fills images 0, 1 and 2 with the neutral icon and leaves 3 and 4 plain.
        stars.forEachIndexed { i, img ->
            if (i <= star) {
                img.setImageDrawable(ViewVisibility.loadDrawable(resources, iconStar, context?.theme))
            } else {
                img.setImageDrawable(ViewVisibility.loadDrawable(resources, R.drawable.icons_rate_dlg_star, context?.theme))
            }
        }

        // Stored last so the holder's rating matches what is drawn; submitRating and view
        // recreation both read it.
        rateModel.rating = star
    }

    /**
     * Only delegates to the superclass; the stars array still refers to the old view until the
     * next onViewCreated assigns it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
