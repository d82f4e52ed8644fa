package com.briveren.wirevpn.core.util

import android.content.Context
import android.content.Intent
import com.briveren.wirevpn.core.SocksVpnService

object Utility {
    /**
     * Saved before the service is asked to start, so "default" changes even if the start fails.
     */
    fun startVpn(context: Context, profile: Profile) {
        // The last profile started is the "default" one that BootReceiver starts after a reboot.
        profile.saveAs("default")
        // SocksVpnService.onStartCommand reads these extras by the same keys.
        context.startService(
            Intent(context, SocksVpnService::class.java)
                .putExtra(SocksVpnService.EXTRA_NAME, profile.name)
                .putExtra(SocksVpnService.EXTRA_SERVER, profile.server)
                .putExtra(SocksVpnService.EXTRA_PORT, profile.port)
                .putExtra(SocksVpnService.EXTRA_ROUTE, profile.route)
        )
    }
}
