package com.briveren.wirevpn

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * The host's stand-in for VpnService.Builder under Robolectric (its addAddress and addRoute need
 * InetAddress.parseNumericAddress, which the JVM lacks): keeps what it is given, and establishes a
 * real descriptor, the read end of a pipe.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    /**
     * Returned from each call so the builder chain goes on as on a device.
     */
    @RealObject
    private lateinit var builder: VpnService.Builder

    val addresses = mutableListOf<String>()
    val routes = mutableListOf<String>()
    val dnsServers = mutableListOf<String>()
    private var pipe: Array<ParcelFileDescriptor>? = null // both ends stay open while the tunnel is used

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder {
        addresses += "$address/$prefixLength"
        return builder
    }

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder {
        routes += "$address/$prefixLength"
        return builder
    }

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder {
        dnsServers += address
        return builder
    }

    @Implementation
    fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.createPipe().also { pipe = it }[0]
}
