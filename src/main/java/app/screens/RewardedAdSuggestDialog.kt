/*
 * Asks the user before a rewarded-ad action in the game screens, with a "don't ask again" checkbox
 * kept in the view model's prefs under the suggest type's prefKey. showSuggestion is the entry
 * point: if that pref is set, it runs the action at once on the fragment registered under the
 * matching tag. Otherwise it shows a dialog built by createInstance, which packs the text, the
 * type and the optional help key into the arguments. onViewCreated reads those arguments back.
 * Accepting dismisses the dialog and runs the same action through parentFragmentManager, and
 * ticking the checkbox writes the pref at once.
 */
package app.screens

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import app.ads.Constants
import app.ads.PrefKeys
import app.viewmodel.MainViewModel
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class RewardedAdSuggestDialog : DialogFragment() {

    /**
     * Scoped to the activity's ViewModelStore, so the pref written from the checkbox lands in the
     * prefs of the activity's MainViewModel.
     */
    private val viewModel : MainViewModel by createViewModelLazy(MainViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    companion object {
        // For HELP_BTNS, keyBtnHelp must be non-null. On the direct path, the fragment under
        // "FRAG_DLG_GAME" or "FRAG_GAME" must exist, because the casts below are not nullable.
        fun showSuggestion(mainVModel:MainViewModel, activity: MainActivity?, content:String,
                                     suggestType: Constants.RewardedAdSuggestType, keyBtnHelp:PrefKeys.HelpType? = null) {

            // Skip the dialog when the user asked not to be asked again
            if (mainVModel.prefs.getBoolean(suggestType.prefKey, false)) {
                // Reached when the pref for this type is true, meaning the user ticked "don't ask
                // again"; a missing pref reads as false and shows the dialog.
                when(suggestType)
                {
                    Constants.RewardedAdSuggestType.BONUS -> (activity?.supportFragmentManager?.findFragmentByTag("FRAG_DLG_GAME") as GameDialogFragment).showRewardedAd()
                    Constants.RewardedAdSuggestType.SECOND_CHANCE -> (activity?.supportFragmentManager?.findFragmentByTag("FRAG_DLG_GAME") as GameDialogFragment).showSecondChanceAd()
                    Constants.RewardedAdSuggestType.HELP_BTNS -> (activity?.supportFragmentManager?.findFragmentByTag("FRAG_GAME") as GameFragment).showHelpDialog(keyBtnHelp!!)
                }
            } else {
                // The dialog is shown through MainActivity.showDialogFragment under its own tag.
                activity?.showDialogFragment(createInstance(content, suggestType, keyBtnHelp), "FRAG_DLG_REWARDED_AD_SUGGEST")
            }
        }

        // Enum values go in as Serializable, and a null keyBtnHelp is stored as null. The keys
        // "content", "suggestType" and "keyBtnHelp" must match the reads in onViewCreated.
        fun createInstance(content: String, suggestType: Constants.RewardedAdSuggestType, keyBtnHelp:PrefKeys.HelpType?): RewardedAdSuggestDialog {
            val dlg = RewardedAdSuggestDialog()

            val b = Bundle()
            b.putString("content", content)
            b.putSerializable("suggestType", suggestType)
            b.putSerializable("keyBtnHelp", keyBtnHelp)
            dlg.arguments = b

            return dlg
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to run in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NORMAL, R.style.DlgSample)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.new_frag_rewarded_ad_suggest_dlg, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val content = arguments?.getString("content")
        // A hard cast, so a dialog created without a suggestType argument throws here; keyBtnHelp
        // uses a safe cast and may be null.
        val suggestType = arguments?.getSerializable("suggestType") as Constants.RewardedAdSuggestType
        val keyBtnHelp = arguments?.getSerializable("keyBtnHelp") as? PrefKeys.HelpType

        dialog!!.window!!.attributes.windowAnimations = R.style.DlgSampleAnimation
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With outside touches ignored, only the two buttons and the back key close the dialog.
        dialog!!.setCanceledOnTouchOutside(false)

        //region Cancel dialog on BackButton
        dialog!!.setOnKeyListener setOnKey@{ _: DialogInterface, keyCode: Int, event: KeyEvent ->
            return@setOnKey onDialogKey(keyCode, event)
        }
        //endregion Cancel dialog on BackButton

        requireView().findViewById<TextView>(R.id.contentText).text = content

        requireView().findViewById<TextView>(R.id.cancelButton).setOnClickListener { onDismissClick(it) }
        requireView().findViewById<TextView>(R.id.acceptButton).setOnClickListener { onSuggestButtonClick(suggestType, keyBtnHelp, it) }
        requireView().findViewById<CheckBox>(R.id.dontAskAgainCheckBox).setOnCheckedChangeListener { compoundBtn: CompoundButton, isChecked: Boolean -> onSuggestCheckedChanged(suggestType, compoundBtn, isChecked) }
    }


    /**
     * Consumes only the back key's ACTION_DOWN and dismisses. Other keys return false and keep
     * their default handling.
     */
    private fun onDialogKey(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return false
    }

    /**
     * Closes the dialog without running any action.
     */
    private fun onDismissClick(view: View) {
        Log.i(Constants.logTag(), "onWasNotOppened, inFragDlgRewardedAdSuggest btn1  activity = $activity ")
        dismiss()
    }

    private fun onSuggestButtonClick(suggestType: Constants.RewardedAdSuggestType, helpType: PrefKeys.HelpType?, view: View) {
        // Dismisses first and then runs the action. The safe casts mean a missing target fragment
        // is skipped, while HELP_BTNS still needs a non-null helpType.
        dismiss()

        Log.i(Constants.logTag(), "onWasNotOppened, inFragDlgRewardedAdSuggest  activity = $activity ")

        when(suggestType)
        {
            Constants.RewardedAdSuggestType.HELP_BTNS -> (parentFragmentManager.findFragmentByTag("FRAG_GAME") as? GameFragment)?.showHelpDialog(helpType!!)
            Constants.RewardedAdSuggestType.SECOND_CHANCE -> (parentFragmentManager.findFragmentByTag("FRAG_DLG_GAME") as? GameDialogFragment)?.showSecondChanceAd()
            Constants.RewardedAdSuggestType.BONUS -> (parentFragmentManager.findFragmentByTag("FRAG_DLG_GAME") as? GameDialogFragment)?.showRewardedAd()
        }
    }

    private fun onSuggestCheckedChanged(suggestType: Constants.RewardedAdSuggestType, compoundBtn: CompoundButton, isChecked: Boolean) {
        // Written on every toggle, so unticking stores false and the dialog shows again next time;
        // apply() saves in the background.
        viewModel.prefs.edit()?.putBoolean(suggestType.prefKey, isChecked)?.apply()
    }

    fun dismissSafely() {
        // Uses dismissAllowingStateLoss, which dismisses even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
