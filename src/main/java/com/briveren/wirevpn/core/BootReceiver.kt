/*
 * Starts the VPN once the device finishes booting, provided auto-connect is on and the user has
 * already granted VPN consent; any other broadcast is ignored.
 */
package com.briveren.wirevpn.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.util.Log
import com.briveren.wirevpn.core.util.Profile
import com.briveren.wirevpn.core.util.Utility

class BootReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "BootReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED != intent.action) return
        // Profile's store is set in WireApp.onCreate, which Android runs before delivering this
        // broadcast.
        if (!Profile.autoConnect()) return

        // Only start when the VPN permission has already been granted
        if (VpnService.prepare(context) != null) return

        Log.d(TAG, "starting VPN service on boot")

        Utility.startVpn(context, Profile("default"))
    }
}
