package app.ads

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.MainViewModel
import com.google.android.gms.ads.MobileAds
import com.prirovex.milyoncu.view.MainActivity

/**
 * Starts the ad SDK for the activity; once it is ready, the rewarded videos and the interstitial that
 * are not loaded yet are loaded.
 */
object AdsInitializer {
    fun initialize(activity: MainActivity) {
        val vm = ViewModelProvider(activity).get(MainViewModel::class.java)
        MobileAds.initialize(activity) {
            AdManager.loadRewardedAds(vm)
            AdManager.loadInterstitial(vm)
        }
    }
}
