// Stand-in for the Google Mobile Ads SDK's RewardItem (legacy rewarded API): the reward a watched
// rewarded video grants.
package com.google.android.gms.ads.rewarded

class RewardItem
