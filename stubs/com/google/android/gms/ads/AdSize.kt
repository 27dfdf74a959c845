// Stand-in for the Google Mobile Ads banner size. It is not the real service: the size is a
// plain width and height in dp.
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {

    companion object {
        private const val BANNER_HEIGHT_DP = 50

        /** A banner as wide as [widthDp] with a fixed height of 50 dp. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, widthDp: Int): AdSize =
            AdSize(widthDp, BANNER_HEIGHT_DP)
    }
}
