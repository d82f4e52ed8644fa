/*
 * Keeps at most one loaded interstitial in a process-wide object. loadInterstitial fills it when
 * the ad network answers, and showInterstitial uses it up, so each loaded ad is shown at most once
 * and another load is needed before the next show.
 */
package com.briveren.wirevpn.core.util

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

object Ads {
    // Google's published test ad unit for interstitials.
    private const val INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712"

    private var interstitial: InterstitialAd? = null

    fun loadInterstitial(activity: Activity) {
        InterstitialAd.load(activity, INTERSTITIAL_ID, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitial = ad
                }

                // A failed load also drops any ad kept from an earlier load.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitial = null
                }
            })
    }

    /**
     * Shows the loaded interstitial once; does nothing when none is loaded.
     */
    fun showInterstitial(activity: Activity) {
        interstitial?.show(activity)
        // Cleared whether or not an ad was there, so the same ad object is not shown a second
        // time.
        interstitial = null
    }
}
