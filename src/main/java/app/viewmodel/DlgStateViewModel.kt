package app.viewmodel

import androidx.lifecycle.ViewModel
import app.screens.GameDialogFragment.DlgState

/**
 * State of one round-result dialog that must survive its recreation: the panel shown, the bonus
 * multiplier and whether the question was already reported.
 */
class DlgStateViewModel : ViewModel() {
    /** true once a complaint about the question was sent. */
    var isFeedbackSent = false
    var multiplier = 1
    /** false once the bonus was used. */
    var isBonusEnabled = true
    var isAwarded = false

    var currentDlgState = DlgState.FIRST
        private set

    fun updateDlgState(state: DlgState) {
        currentDlgState = state
    }
}
