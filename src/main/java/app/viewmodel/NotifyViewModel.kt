package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Whether the question-report dialog shows its "pick an answer" notice, kept across recreation.
 */
class NotifyViewModel : ViewModel() {
    private var visible = false

    val isVisible: Boolean get() = visible

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
