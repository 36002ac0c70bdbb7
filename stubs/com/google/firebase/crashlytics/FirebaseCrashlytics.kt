// Stand-in for Firebase Crashlytics (not served): one instance per process that keeps the log lines,
// the recorded exceptions and the user id in memory.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    private val logLines = mutableListOf<String>()
    private val recorded = mutableListOf<Throwable>()

    var currentUserId: String? = null
        private set

    fun log(message: String) {
        synchronized(logLines) { logLines.add(message) }
    }

    fun recordException(throwable: Throwable) {
        synchronized(recorded) { recorded.add(throwable) }
    }

    fun setUserId(identifier: String) {
        currentUserId = identifier
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
