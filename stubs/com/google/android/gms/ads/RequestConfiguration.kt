// Stand-in for the Google Mobile Ads SDK's RequestConfiguration: holds the test device ids given to
// its Builder.
package com.google.android.gms.ads

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {

    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(testDeviceIds: List<String>): Builder {
            this.testDeviceIds = testDeviceIds.toList()
            return this
        }

        fun build(): RequestConfiguration = RequestConfiguration(testDeviceIds)
    }
}
