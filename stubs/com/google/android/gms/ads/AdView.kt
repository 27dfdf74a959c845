// Stand-in for the Google Mobile Ads banner view. It is not the real service: an empty view
// that only takes the size of its adSize and never shows an ad.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

class AdView(context: Context) : View(context) {

    var adUnitId: String? = null

    var adSize: AdSize? = null
        set(value) {
            field = value
            requestLayout()
        }

    fun loadAd(request: AdRequest) {
        // nothing is loaded or shown
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        val widthPx = ((adSize?.width ?: 0) * density).toInt()
        val heightPx = ((adSize?.height ?: 0) * density).toInt()
        setMeasuredDimension(
            resolveSize(widthPx, widthMeasureSpec),
            resolveSize(heightPx, heightMeasureSpec)
        )
    }
}
