// Stand-in for the Google Mobile Ads SDK entry point. It is not the real service: no ads are
// fetched and initialization does nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
        // nothing to initialize
    }
}
