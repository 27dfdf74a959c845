/*
 * Tracks an interstitial ad from Initial through Loading to Initialized, holding the loaded ad,
 * then Consumed.
 */
package com.garbeto.common.main

import com.google.android.gms.ads.interstitial.InterstitialAd

@Suppress("unused")
internal sealed class InterstitialAdState {
    object Initial : InterstitialAdState()
    object Loading : InterstitialAdState()
    data class Initialized(val interstitialAd: InterstitialAd) : InterstitialAdState()
    object Consumed: InterstitialAdState()
}
