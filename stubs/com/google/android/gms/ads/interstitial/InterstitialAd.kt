// Stand-in for the Google Mobile Ads interstitial. It is not the real service: loading always
// succeeds and showing opens nothing. Both answer on the main looper.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAd private constructor(val adUnitId: String) {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Opens nothing; reports the ad as shown to the callback set at the time of the call. */
    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        Handler(Looper.getMainLooper()).post { callback?.onAdShowedFullScreenContent() }
    }

    companion object {
        /** Answers with a new ad through [InterstitialAdLoadCallback.onAdLoaded]. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}
