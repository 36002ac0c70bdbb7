// Stand-in for the Google Mobile Ads SDK's RewardedAdCallback (legacy rewarded API): what happens to a
// rewarded video once show is called.
package com.google.android.gms.ads.rewarded

abstract class RewardedAdCallback {
    abstract fun onRewardedAdOpened()

    abstract fun onRewardedAdClosed()

    abstract fun onRewardedAdFailedToShow(errorCode: Int)

    abstract fun onUserEarnedReward(reward: RewardItem)
}
