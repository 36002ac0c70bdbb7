// Stand-in for Firebase Analytics (not served): one instance per process that keeps the logged events
// in memory, in order.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    class Event(val name: String, val params: Bundle?)

    private val loggedEvents = mutableListOf<Event>()

    /** The events logged so far, oldest first. */
    val events: List<Event>
        get() = synchronized(loggedEvents) { loggedEvents.toList() }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(loggedEvents) { loggedEvents.add(Event(name, params)) }
    }

    companion object {
        private val instance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
