package app.screens

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class GameViewModelFactoryProvider2(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Same as GameViewModelFactoryProvider: the activity's default factory, which throws when
     * detached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
