// Stand-in for the Google Mobile Ads SDK's RequestConfiguration. There is no ad server, so the test
// device ids given to its Builder are not kept.
package com.google.android.gms.ads

class RequestConfiguration private constructor() {

    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>): Builder {
            return this
        }

        fun build(): RequestConfiguration = RequestConfiguration()
    }
}
