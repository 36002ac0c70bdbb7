/*
 * Keeps one rewarded ad loaded and shows it, using two flags to track whether a load is running
 * and whether a show has started. Construction starts the first load. After that, reloadIfNeeded
 * starts another load only when the ad is not loaded, no load is running and no show is in
 * progress. showAd marks a show as started, and its callback clears that mark on close or on a
 * failure to show. The callback also tells the caller's lambdas whether a reward was earned, and
 * after closing it hands off to AdManager.loadRewardedAds.
 */
package app.ads

import android.app.Application
import android.util.Log
import app.viewmodel.MainViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.prirovex.milyoncu.view.MainActivity

class RewardedAdManager(private val mainVModel: MainViewModel) {

    private lateinit var rewardedAd: RewardedAd

    private var currentlyLoading = false
    private var actedToOpen = false


    /**
     * Each call builds a new RewardedAd and replaces the field, so the previous instance and its
     * loaded state are dropped. The test device configuration is applied globally through
     * MobileAds before every request.
     */
    private fun loadAd() {
        val testDeviceIds =
            mutableListOf("YOUR_TEST_DEVICE_ID", DialogType.testDeviceId)

        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(configuration)

        val adRequest = AdRequest.Builder().build()

        rewardedAd = RewardedAd(this.mainVModel.getApplication<Application>(), AppConfig.rewardedAdUnitId)

        rewardedAd.loadAd(adRequest, object : RewardedAdLoadCallback() {
            // This init block runs when the callback object is built, before loadAd receives it,
            // so currentlyLoading is already true when loadAd returns. The loaded and failed
            // callbacks set it back to false.
            init {
                currentlyLoading = true
                Log.d(
                    DialogType.logTag,
                    "Load Callback - Rewarded Ad  , RewardedAdLoadCallback init. isLaded = ${rewardedAd.isLoaded}" + " isCurrentlyLoading = $currentlyLoading"
                )
            }

            override fun onRewardedAdLoaded() {

                currentlyLoading = false
                Log.d(
                    DialogType.logTag,
                    "Load Callback - Rewarded Ad  , onAdLoaded. isLaded = ${rewardedAd.isLoaded}" + " isCurrentlyLoading = $currentlyLoading\""
                )

            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {

                currentlyLoading = false

                Log.d(
                    DialogType.logTag,
                    "Load Callback - Rewarded Ad  , onAdFailedToLoad. isLaded = ${rewardedAd.isLoaded}" + " isCurrentlyLoading = $currentlyLoading\" "
                )

            }
        })
    }

    /**
     * This init must stay below the field initializers, because they run in source order. If it
     * were placed earlier, the currentlyLoading = false initializer would run after loadAd and
     * wipe out the true set by the callback.
     */
    init {
        loadAd()
    }


    /**
     * True only when all three conditions are off. For example, an ad that is not loaded after a
     * failed load, with no show started, gives true; the same state during a pending show gives
     * false.
     */
    private val isReloadNeeded: Boolean
        get() {

            return !rewardedAd.isLoaded && !currentlyLoading && !actedToOpen

        }

    val isLoaded: Boolean
        get() {
            return rewardedAd.isLoaded
        }


    fun reloadIfNeeded() {
        if (isReloadNeeded) {
            loadAd()
        }
    }


    /**
     * The caller's lambdas are invoked from the ad callbacks: onOpened when the ad opens, onClosed
     * with whether a reward was earned, and onWasntOpened with FAILED_TO_SHOW if showing fails.
     */
    fun showAd(
        act: MainActivity,
        onOpened: () -> Unit,
        onClosed: (Boolean) -> Unit,
        onWasntOpened: (AdShowResult) -> Unit
    ) {
        // Set before show so that a reloadIfNeeded call made while the show is pending cannot
        // replace the ad being shown.
        actedToOpen = true

        rewardedAd.show(
            act,
            object : RewardedAdCallback() {

                // A new callback object is made for each show, so the reward flag starts false
                // every time.
                private var rewarded = false

                override fun onRewardedAdOpened() {

                    actedToOpen = true
                    onOpened.invoke()

                    Log.d(
                        DialogType.logTag,
                        "Rewarded Ad onOpened isNeededToReload = " + isReloadNeeded + ", isLoaded = " + isLoaded + ", currentlyLoading = " + currentlyLoading + ", actedToOpen = " + actedToOpen
                    )
                }

                override fun onRewardedAdClosed() {
                    actedToOpen = false
                    onClosed.invoke(rewarded)

                    Log.d(
                        DialogType.logTag,
                        "Rewarded Ad onClosed isNeededToReload = " + isReloadNeeded + ", isLoaded = " + isLoaded + ", currentlyLoading = " + currentlyLoading + ", actedToOpen = " + actedToOpen
                    )

                    AdManager.loadRewardedAds(mainVModel)
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    actedToOpen = false
                    onWasntOpened.invoke(AdShowResult.FAILED_TO_SHOW)
                    Log.d(
                        DialogType.logTag,
                        "Rewarded Ad onRewardedAdFailedToShow isNeededToReload = " + isReloadNeeded + ", isLoaded = " + isLoaded + ", currentlyLoading = " + currentlyLoading + ", actedToOpen = " + actedToOpen
                    )
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    rewarded = true

                    Log.d(
                        DialogType.logTag,
                        "Rewarded Ad onUserEarnedReward isNeededToReload = " + isReloadNeeded + ", isLoaded = " + isLoaded + ", currentlyLoading = " + currentlyLoading + ", actedToOpen = " + actedToOpen
                    )
                }
            }
        )
    }
}
