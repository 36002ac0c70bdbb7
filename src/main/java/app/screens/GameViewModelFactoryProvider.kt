/*
 * Supplies the host activity's default ViewModelProvider factory on demand; requireActivity throws
 * if the fragment is not attached at that moment.
 */
package app.screens

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class GameViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
