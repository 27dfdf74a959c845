// Stand-in for the Google Mobile Ads ad request. It is not the real service: the request
// carries no data.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
