// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (legacy rewarded API).
package com.google.android.gms.ads.rewarded

abstract class RewardedAdLoadCallback {
    abstract fun onRewardedAdLoaded()

    abstract fun onRewardedAdFailedToLoad(errorCode: Int)
}
