package app.screens

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class GameViewModelStoreProvider2(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Same as GameViewModelStoreProvider: an activity-scoped store that throws when detached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
