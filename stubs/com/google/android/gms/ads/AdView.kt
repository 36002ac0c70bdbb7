// Stand-in for the Google Mobile Ads SDK's banner view. There is no ad server: a load succeeds at
// once and the view shows a plain "Reklam" placeholder of the banner's size. A test can make loads
// fail through the switch in the companion (only tests set it).
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {

    private var unitId: String? = null
    private var listener: AdListener? = null
    private var destroyed = false

    /** True between pause and resume. */
    var isPaused = false
        private set

    fun setAdSize(size: AdSize) {
        minimumHeight = (size.height * resources.displayMetrics.density).toInt()
    }

    fun setAdUnitId(adUnitId: String) {
        unitId = adUnitId
    }

    fun setAdListener(adListener: AdListener) {
        listener = adListener
    }

    fun loadAd(request: AdRequest) {
        if (destroyed) return
        removeAllViews()
        if (failToLoad) {
            listener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
            return
        }
        val label = TextView(context)
        label.text = "Reklam"
        label.gravity = Gravity.CENTER
        label.setTextColor(Color.DKGRAY)
        label.setBackgroundColor(Color.LTGRAY)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, minimumHeight))
        listener?.onAdLoaded()
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun destroy() {
        destroyed = true
        listener = null
        removeAllViews()
    }

    companion object {
        /** Test switch: every banner load fails. */
        @JvmStatic
        var failToLoad = false
    }
}
