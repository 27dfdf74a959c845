// Stand-in for the Google Mobile Ads full screen callback. It is not the real service: callers
// override the events they need, the others do nothing.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
