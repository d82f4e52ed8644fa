package com.briveren.wirevpn

import com.google.android.gms.ads.MobileAds
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class WireApp: Hilt_WireApp() {

    override fun onCreate() {
        super.onCreate()
        // Runs once per process before any activity starts, so ads are initialized first.
        MobileAds.initialize(this)
    }

}
