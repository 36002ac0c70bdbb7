/*
 * Wraps a value with a pristine flag that records whether it has been changed through update.
 * Callers choose update to mark the value changed or assign to change it silently, and
 * markPristine resets the flag.
 */
package app.profile

import android.util.Log
import app.ads.PrefKeys

class TrackedValue<T>(value: T) {
    var value: T = value
        private set
    /**
     * Starts true, is cleared only by update, and is set again only by markPristine.
     */
    private var pristine: Boolean = true
        get() = field

    /**
     * Works only when the value is an Int; for any other type the call does nothing.
     */
    fun increment() {
        if (value is Int) {
            @Suppress("UNCHECKED_CAST")
            update((this.value as Int + 1) as T)
        }
    }

    /**
     * A non-Comparable value is always replaced. Otherwise the new value is taken only when it is
     * larger, and updateLock chooses whether to clear pristine.
     */
    fun setIfGreater(newValue: T, updateLock: Boolean) {
        if (value !is Comparable<*>) {
            Log.i(PrefKeys.logTag(), "Value is not the instance of comperable = ${value!!}")
            update(newValue)
            return
        }
        @Suppress("UNCHECKED_CAST")
        if ((value as Comparable<T>).compareTo(newValue) == -1) {
            Log.i(PrefKeys.logTag(), "Value set to oldValue = $value newValue = $newValue")
            if (updateLock) {
                update(newValue)
            } else {
                assign(newValue)
            }
        }
    }

    fun markPristine() {
        pristine = true
    }

    fun isPristine(): Boolean = pristine

    fun update(newValue: T) {
        value = newValue
        pristine = false
    }

    fun assign(newValue: T) {
        value = newValue
    }
}
