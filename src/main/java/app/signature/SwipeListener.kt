/*
 * Turns a view's touch events into tap and horizontal-swipe callbacks through a GestureDetector
 * whose listener calls the outer class. onTouch records the view first so onClick can forward a
 * tap to it.
 */
package app.signature

import android.content.Context
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

private const val TAG = "SwipeListener"
private const val SWIPE_DISTANCE = 100
private const val SWIPE_VELOCITY = 100

/**
 * Touch listener that tells a tap from a horizontal swipe. Subclasses override onClick,
 * onSwipeLeft and onSwipeRight; a tap also reaches the touched view's own click listener.
 */
open class SwipeListener(ctx: Context?) : View.OnTouchListener {

    private var touchedView: View? = null
    private val gestureDetector = GestureDetector(ctx, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        touchedView = v
        return gestureDetector.onTouchEvent(event)
    }

    open fun onClick() {
        touchedView?.performClick()
    }

    open fun onSwipeLeft() {
        Log.d(TAG, "swipe left")
    }

    open fun onSwipeRight() {
        Log.d(TAG, "swipe right")
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Claiming the down event makes onTouch return true; otherwise the view receives no later
         * events of the gesture.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onClick()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val start = e1 ?: return false
            val dx = e2.x - start.x
            val dy = e2.y - start.y
            // E.g. dx = -150, dy = 40, velocityX = -300 passes and is a left swipe; dx = 80 fails
            // the distance check, and a mostly vertical fling is not consumed.
            if (abs(dx) <= abs(dy) || abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
            if (dx < 0) onSwipeLeft() else onSwipeRight()
            return true
        }
    }
}
