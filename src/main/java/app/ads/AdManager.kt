package app.ads

import android.util.Log
import app.viewmodel.MainViewModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.prirovex.milyoncu.view.MainActivity

/**
 * The app's ads: the banner, interstitial pacing and rewarded videos.
 *
 * Pacing: MainViewModel keeps two persisted counters. interstitialCountForFirstMode counts game steps
 * (answers, helps, new games), interstitialCountForSecondMode counts games. Remote Config picks the
 * mode. In FIRST_MODE an interstitial is shown at a step once the step count reaches
 * getFirstModeFreeSteps(); in SECOND_MODE one is shown at a round's end once the game count reaches
 * getSecondModeFreeSteps(). A shown interstitial starts both counts over.
 *
 * Every completion callback is called exactly once, whether an ad was shown or not; the game waits
 * for them.
 */
object AdManager {

    private const val TAG = "AdManager"

    /**
     * Loads the activity's banner. MainViewModel.bannerLoaded is true while a banner is loaded,
     * which shows the banner container.
     */
    fun loadBanner(activity: MainActivity?, vm: MainViewModel) {
        val adView = activity?.adView ?: return
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                vm.bannerLoaded.value = true
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d(TAG, "Banner failed to load, code = $errorCode")
                vm.bannerLoaded.value = false
            }
        })
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Loads an interstitial unless one is already loaded.
     */
    fun loadInterstitial(vm: MainViewModel) {
        if (vm.interstitialAd.isLoaded) return
        vm.interstitialAd.loadAd(AdRequest.Builder().build(), object : AdListener() {
            override fun onAdLoaded() {
                Log.d(TAG, "Interstitial loaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d(TAG, "Interstitial failed to load, code = $errorCode")
            }
        })
    }

    /**
     * Shows the loaded interstitial; onResult gets ACTION_CLOSED once it closes, or
     * ACTION_WASNT_OPENED at once when none is loaded. With isPreLoadWillBeDone the next one is
     * loaded afterwards.
     */
    fun showInterstitial(vm: MainViewModel, isPreLoadWillBeDone: Boolean, onResult: (AdResult) -> Unit) {
        if (!vm.interstitialAd.isLoaded) {
            if (isPreLoadWillBeDone) loadInterstitial(vm)
            onResult(AdResult.ACTION_WASNT_OPENED)
            return
        }
        vm.interstitialAd.show {
            vm.interstitialCountForFirstMode = 0
            vm.interstitialCountForSecondMode = 0
            if (isPreLoadWillBeDone) loadInterstitial(vm)
            onResult(AdResult.ACTION_CLOSED)
        }
    }

    fun showInterstitialWithoutCallback(vm: MainViewModel) {
        showInterstitial(vm, true) { result -> Log.d(TAG, "Interstitial result = $result") }
    }

    /**
     * Counts one game step; in FIRST_MODE with enough steps counted an interstitial is shown. onDone
     * runs after it closes, or at once when none is shown.
     */
    fun showInterstitialIfEnoughSteps(vm: MainViewModel, onDone: () -> Unit) {
        vm.interstitialCountForFirstMode++
        if (vm.remoteConfig.getInterstitialCallMode() == AdMode.FIRST_MODE &&
            vm.interstitialCountForFirstMode >= vm.remoteConfig.getFirstModeFreeSteps()
        ) {
            showInterstitial(vm, true) { onDone() }
        } else {
            onDone()
        }
    }

    fun showInterstitialAd(vm: MainViewModel) {
        showInterstitialIfEnoughSteps(vm) { Log.d(TAG, "Step counted, count = ${vm.interstitialCountForFirstMode}") }
    }

    /**
     * At a round's end: in SECOND_MODE with enough games counted an interstitial is shown.
     */
    fun showInterstitialOnRoundEnd(vm: MainViewModel) {
        if (vm.remoteConfig.getInterstitialCallMode() == AdMode.SECOND_MODE &&
            vm.interstitialCountForSecondMode >= vm.remoteConfig.getSecondModeFreeSteps()
        ) {
            showInterstitialWithoutCallback(vm)
        }
    }

    /**
     * A watched rewarded video stands for `steps` steps: the step count goes down by that many (not
     * below 0), so the next interstitial comes later.
     */
    fun trimInterstitialCount(vm: MainViewModel, steps: Int) {
        vm.interstitialCountForFirstMode = maxOf(0, vm.interstitialCountForFirstMode - steps)
    }

    /**
     * Starts loading every rewarded video that is neither loaded, loading nor on screen.
     */
    fun loadRewardedAds(vm: MainViewModel) {
        vm.rewardedAdManagers.forEach { it.reloadIfNeeded() }
    }

    /**
     * Shows a loaded rewarded video. onWillOpen runs when it opens; onFinish gets whether the reward
     * was earned once it closes. When it cannot open (none loaded, no activity, or it failed to
     * show), only onWasNotOppened runs, with the reason.
     */
    fun showRewardedAd(
        activity: MainActivity?,
        vm: MainViewModel,
        onWillOpen: (() -> Unit)? = null,
        onFinish: (Boolean) -> Unit,
        onWasNotOppened: (AdShowResult) -> Unit
    ) {
        val manager = vm.rewardedAdManagers.firstOrNull { it.isLoaded }
        if (manager == null || activity == null) {
            loadRewardedAds(vm)
            onWasNotOppened(if (manager == null) AdShowResult.THERE_IS_NOT_ONE_AVAILABLE else AdShowResult.FAILED_TO_SHOW)
            return
        }
        manager.showAd(
            activity,
            { onWillOpen?.invoke() },
            onFinish,
            { result ->
                loadRewardedAds(vm)
                onWasNotOppened(result)
            }
        )
    }
}
