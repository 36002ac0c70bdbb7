// Stand-in for Firebase Remote Config's settings (not served): the minimum fetch interval, which
// the stand-in, having no server to fetch from, does not use.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {

    class Builder {
        /** Twelve hours unless set. */
        var minimumFetchIntervalInSeconds: Long = 43200L

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings()
    }
}
