/*
 * Turns swipes on the game screen into navigation: a left swipe opens the level panel through
 * GameFragment, and a right swipe is handled like a back press.
 */
package app.screens

import android.util.Log
import app.ads.PrefKeys
import app.signature.SwipeListener
import app.viewmodel.GameViewModel

open class GameSwipeListener(private val fragGame: GameFragment, private val gameVModel: GameViewModel) : SwipeListener(fragGame.context) {
    override fun onSwipeLeft() {
        super.onSwipeLeft()
        Log.i(PrefKeys.logTag(), "Menu open  Swipe Left")
        // Skips the call when isLevelPanelOpen already reports true.
        if (!gameVModel.isLevelPanelOpen()) {
            fragGame.toggleLevelPanel(true)
        }
    }

    override fun onSwipeRight() {
        super.onSwipeRight()
        Log.i(PrefKeys.logTag(), "Menu open  Swipe Right")
        fragGame.onBackPressed()
    }
}
