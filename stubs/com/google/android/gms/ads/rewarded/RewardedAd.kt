// Stand-in for the Google Mobile Ads SDK's RewardedAd (legacy rewarded API, constructed per ad unit,
// loadAd + show). There is no ad server: a load succeeds at once, and show opens the video, grants
// its reward and closes it at once. A test can reach the other outcomes through the switches in the
// companion (only tests set them).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest

class RewardedAd(context: Context, adUnitId: String) {

    /** True from a successful load until the video is shown. */
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        if (failToLoad) {
            isLoaded = false
            callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
            return
        }
        isLoaded = true
        callback.onRewardedAdLoaded()
    }

    /** A video is shown once; afterwards a new RewardedAd has to be loaded. */
    fun show(activity: Activity, callback: RewardedAdCallback) {
        if (!isLoaded || failToShow) {
            isLoaded = false
            callback.onRewardedAdFailedToShow(ERROR_CODE_SHOW_FAILED)
            return
        }
        isLoaded = false
        callback.onRewardedAdOpened()
        if (!closeEarly) {
            callback.onUserEarnedReward(RewardItem())
        }
        callback.onRewardedAdClosed()
    }

    companion object {
        const val ERROR_CODE_SHOW_FAILED = 1

        /** Test switch: every load fails, so no video is ever available. */
        @JvmStatic
        var failToLoad = false

        /** Test switch: a loaded video fails to show. */
        @JvmStatic
        var failToShow = false

        /** Test switch: the video opens and is closed before the reward is earned. */
        @JvmStatic
        var closeEarly = false
    }
}
