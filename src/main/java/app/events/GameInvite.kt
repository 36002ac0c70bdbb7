package app.events

import app.screens.GameDialogFragment

/** Request to show the game dialog of the given type for the given level index. */
class GameInvite(private val dlgType: GameDialogFragment.DlgType, private val level: Int) {
    fun dlgType() = dlgType

    fun level() = level
}
