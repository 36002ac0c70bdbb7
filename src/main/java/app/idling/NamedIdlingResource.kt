/*
 * Provides an Espresso idling resource whose idle state the app flips by hand. Espresso polls
 * isIdleNow and registers one callback, and a transition to idle through setIdle notifies that
 * callback.
 */
package app.idling

import androidx.test.espresso.IdlingResource
import androidx.test.espresso.IdlingResource.ResourceCallback
import java.util.concurrent.atomic.AtomicBoolean

class NamedIdlingResource(private val resourceName: String) : IdlingResource {

    @Volatile
    private var idleCallback: ResourceCallback? = null
    private val idle = AtomicBoolean(true)

    /**
     * Does nothing when the state is unchanged, so the callback fires only on a real busy-to-idle
     * change and never twice in a row.
     */
    fun setIdle(isIdle: Boolean) {
        if (isIdle == idle.get()) {
            return
        }
        idle.set(isIdle)
        if (isIdle) {
            // Reads the volatile field once, so the null check and the call use the same callback.
            val currentCallback = idleCallback
            currentCallback?.onTransitionToIdle()
        }
    }

    // IdlingResource interface.

    override fun isIdleNow(): Boolean {
        return idle.get()
    }

    override fun registerIdleTransitionCallback(resourceCallback: ResourceCallback) {
        idleCallback = resourceCallback
    }

    override fun getName(): String {
        return resourceName
    }
}
