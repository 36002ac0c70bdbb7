/*
 * A dialog that lets the player report a problem with the current quiz question by picking the
 * answer they think is right and adding an optional message. onViewCreated reads the question from
 * the activity-scoped GameViewModel and fills a spinner with a prompt entry, an entry from the
 * other-answer string resource and every wrong answer. It also records the correct answer's
 * letter. On send, the game dialog is marked as having feedback sent and shows a snackbar, then
 * MainViewModel receives an email subject and body built from the form and the question.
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
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.ads.PrefKeys
import app.ads.SnackbarHelper
import app.game.AnswerState
import app.profile.Question
import app.views.ViewVisibility
import app.viewmodel.GameViewModel
import app.viewmodel.MainViewModel
import app.viewmodel.NotifyViewModel
import com.google.android.material.textfield.TextInputEditText
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

class QuestionFeedbackDialog : DialogFragment() {

    /**
     * Scoped to this fragment, so whether the select notice is showing outlasts view recreation
     * and is reapplied in onViewCreated.
     */
    private val notifyViewModel: NotifyViewModel by viewModels()
    private val gameViewModel: GameViewModel by activityViewModels()
    private val sessionViewModel: MainViewModel by activityViewModels()

    /**
     * These four are set only in onViewCreated, so they must not be read before the view exists.
     */
    lateinit var answerLetters: Array<String>
    lateinit var answers: ArrayList<String>
    lateinit var correctAnswerLetter: String
    lateinit var answerText: StringBuilder

    companion object {

        fun newInstance(): QuestionFeedbackDialog {

            // The arguments bundle stays empty; all data comes from the view models when the view
            // is built.
            val args = Bundle()

            val fragment = QuestionFeedbackDialog()
            fragment.arguments = args; return fragment
        }

        private fun handleBackKey(
            dialog: QuestionFeedbackDialog,
            dlgInterface: DialogInterface?,
            keyCode: Int,
            keyEvent: KeyEvent
        ): Boolean {

            // Only the down event is handled, so a single back press calls dismiss once rather
            // than again on key up.
            if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
            return when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    dialog.dismiss()
                    true
                }
                else -> false
            }
        }

        private fun onSendClicked(
            dialog: QuestionFeedbackDialog,
            currQuestion: Question, view: View) {
            // The game dialog must be showing under this tag in the same fragment manager, or the
            // cast fails.
            val gameDlg = dialog.parentFragmentManager.findFragmentByTag("FRAG_DLG_GAME") as GameDialogFragment
            // ArrayAdapter uses the position as the item id, so id 0 means the prompt entry is
            // still selected and the send is refused.
            if (dialog.requireView().findViewById<AppCompatSpinner>(R.id.spinnerAnswers).selectedItemId == 0L) {

                dialog.setSelectNotifVisible(true)
                return
            } else {

                // The flag and snackbar go on the game dialog because this dialog is dismissed
                // right after.
                gameDlg.setFeedbackSent(true)
                val message = dialog.getString(R.string.dlg_game_question_was_sent)
                SnackbarHelper.showSnackBarOnFragment(gameDlg,message,PrefKeys.snackbarSuccess)

                val subject = "QuestionReport - app_id:" +
                        dialog.sessionViewModel.appPackageName
                // correctAnswerLetter is read here, so sending fails if the question has no answer
                // marked true.
                val body = """
                        message = "${dialog.requireView().findViewById<TextInputEditText>(R.id.etMessage).text}",
                        suggestedAns = "${ dialog.requireView().findViewById<AppCompatSpinner>(R.id.spinnerAnswers).selectedItem }",

                        correctAns = "${dialog.correctAnswerLetter}",
                        questionId = "${currQuestion.id}",
                        question = "${currQuestion.questionTxt}",
                        answers = "${dialog.answerText}"
                        app_id = "${dialog.sessionViewModel.appPackageName}",
                        player_name = "${dialog.sessionViewModel.currentPlayer?.questDescription}",
                        player_id = "${dialog.sessionViewModel.currentPlayer?.questId}"
                    """.trimIndent()

                dialog.sessionViewModel.sendFeedbackEmail(subject = subject, body = body)
                dialog.dismiss()
            }
        }

        private fun onCloseClicked(dialog: QuestionFeedbackDialog, view: View) { dialog.dismiss() }
    }

    /**
     * Stores the state in notifyViewModel and toggles the notice view; it needs the view to exist.
     */
    fun setSelectNotifVisible(visible: Boolean) {

        notifyViewModel.setVisible(visible)
        when (visible) {
            true -> ViewVisibility.show(requireView().findViewById<TextView>(R.id.tvSelectNotif))
            false -> ViewVisibility.hide(requireView().findViewById<TextView>(R.id.tvSelectNotif))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.DlgSample)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.new_frag_question_feedback_dlg,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Touching outside does not cancel the dialog, so it closes only through back, close or a
        // valid send.
        getDialog()!!.window!!.attributes.windowAnimations=R.style.DlgSampleAnimation
        getDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        getDialog()!!.setCanceledOnTouchOutside(false)
        getDialog()!!.setOnKeyListener(DialogInterface.OnKeyListener
        { dialog, keyCode, event ->  handleBackKey(this,dialog, keyCode, event) })

        answerLetters  = arrayOf(resources.getString(R.string.letter_txt_answer_letter_a),
                resources.getString(R.string.letter_txt_answer_letter_b),
                resources.getString(R.string.letter_txt_answer_letter_c),
                resources.getString(R.string.letter_txt_answer_letter_d))

        answers = ArrayList()
        answerText = StringBuilder()

        // The prompt is inserted at index 0, which is the entry the send check treats as no
        // selection.
        answers.add(0,resources.getString(R.string.dlg_question_feedback_select))
        answers.add(resources.getString(R.string.dlg_question_feedback_correct_other))

        val question = gameViewModel.currentQuestion.value!!

        // Only four letters exist, so a question with more than four answers overruns
        // answerLetters. For example, with four answers where the second is true, the spinner
        // lists the prompt, the other-answer entry, then the first, third and fourth answers, and
        // correctAnswerLetter becomes the second letter.
        for (i in 0..question.answers.size-1) {

            val answer = question.answers[i]
            // Every answer, including the true one, is added to answerText, for example "A = text,
            // B = text,    ", which goes into the email body.
            answerText.append(answerLetters[i] + " = " + answer.answerTxt + ",    ")

            if (answer.isTrue) {

                correctAnswerLetter = answerLetters[i]
            } else {
                answers.add(answerLetters[i] + ". " + answer.answerTxt)
            }

            val answerstate = gameViewModel.answerStates[i]!!

            val btn = when (i) {

                0 -> answerstate.value
                1 -> answerstate.value
                2 -> answerstate.value
                3 -> answerstate.value
                else -> AnswerState.WRONG
            }
        }


        val dataAdapter = ArrayAdapter(requireContext(),R.layout.new_spinner_text, answers)

        dataAdapter.setDropDownViewResource(R.layout.new_spinner_dropdown)
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerAnswers).adapter = dataAdapter
        // Starting on the prompt forces the player to choose before sending.
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerAnswers).setSelection(0)
        // Reapplies the saved notice state, so it stays shown after a rotation.
        setSelectNotifVisible(notifyViewModel.isVisible)

        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {

            onCloseClicked(this,it)
        }

        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {

            // The question captured above is passed in, so the report describes the question shown
            // when the dialog opened.
            onSendClicked(this,question,it)
        }
    }
}
