package app.viewmodel

import androidx.lifecycle.ViewModel
import app.screens.RateDialogFragment

/** Rate dialog state kept across view recreation: the dialog state and the zero-based star. */
class RateStateHolder : ViewModel() {
    var state = RateDialogFragment.RateState.INIT
    var rating = 0
}
