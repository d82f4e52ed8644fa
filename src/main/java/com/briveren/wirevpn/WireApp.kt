package com.briveren.wirevpn

import android.app.Application
import com.briveren.wirevpn.core.util.Profile
import com.google.android.gms.ads.MobileAds
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import net.pririza.hiper.util.WeeDB

@HiltAndroidApp(Application::class)
class WireApp: Hilt_WireApp() {

    @Inject
    lateinit var wee: WeeDB

    override fun onCreate() {
        super.onCreate()
        // Profile reads the stored state through it, also in a process started only for BootReceiver.
        Profile.wee = wee
        // Runs once per process before any activity starts, so ads are initialized first.
        MobileAds.initialize(this)
    }

}
