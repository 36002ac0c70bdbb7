/*
 * Supplies the host activity's ViewModelStore, so view models obtained through it are held at
 * activity scope.
 */
package app.screens

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class GameViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
