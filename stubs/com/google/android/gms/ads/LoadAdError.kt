// Stand-in for the Google Mobile Ads load error. It is not the real service: it only carries a
// message.
package com.google.android.gms.ads

class LoadAdError(message: String) : AdError(message)
