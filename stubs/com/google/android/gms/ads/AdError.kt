// Stand-in for the Google Mobile Ads error. It is not the real service: it only carries a message.
package com.google.android.gms.ads

open class AdError(val message: String)
