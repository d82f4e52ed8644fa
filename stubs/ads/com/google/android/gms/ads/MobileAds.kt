/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not served
 * here: only the members that WireApp and Ads call. No ad is ever served.
 */
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * Does nothing here, unlike the SDK, which starts its initialization.
     */
    fun initialize(context: Context) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)
