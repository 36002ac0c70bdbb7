// Stand-in for the ad SDK's start-up call (MobileAds.initialize), which the app's code names
// app.consent.ConsentInitializer.
package app.consent

import android.content.Context
import com.google.android.gms.ads.MobileAds

object ConsentInitializer {
    fun initialize(context: Context) {
        MobileAds.initialize(context)
    }
}
