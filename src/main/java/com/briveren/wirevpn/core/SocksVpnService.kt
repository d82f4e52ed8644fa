package com.briveren.wirevpn.core

import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import android.os.ParcelFileDescriptor
import com.briveren.wirevpn.core.util.Routes
import java.io.File
import kotlin.concurrent.thread
import net.nortara.socks.IVpnService
import net.nortara.socks.System

/**
 * Builds the tunnel for the profile it is started with and hands it to tun2socks, which carries the
 * traffic to the profile's SOCKS server.
 */
class SocksVpnService : VpnService() {
    companion object {
        const val EXTRA_NAME = "name"
        const val EXTRA_SERVER = "server"
        const val EXTRA_PORT = "port"
        const val EXTRA_ROUTE = "route"
    }

    /**
     * Held so that stop() can close the tunnel descriptor later; null before establish and after
     * stop.
     */
    private var tunnel: ParcelFileDescriptor? = null
    /**
     * Held so that stop() can end the tun2socks process.
     */
    private var tun2socks: Process? = null

    private val binder = object : IVpnService.Stub() {
        // Ends tun2socks and then closes the tunnel. A second call finds tunnel null and closes
        // nothing.
        override fun stop() {
            tun2socks?.destroy()
            tunnel?.let { System.jniclose(it.fd) }
            tunnel = null
            stopSelf()
        }
    }

    /**
     * Both returns are START_NOT_STICKY, so the system does not restart the service with a null
     * intent after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val builder = Builder()
            .setSession(intent.getStringExtra(EXTRA_NAME) ?: "")
            .addAddress("26.26.26.1", 24)
            .addDnsServer("8.8.8.8")
            .setMtu(1500)
        Routes.addRoutes(this, builder, intent.getStringExtra(EXTRA_ROUTE))
        // establish gives null when the app lacks VPN permission. No tunnel is set up and
        // tun2socks is not started.
        val fd = builder.establish() ?: return START_NOT_STICKY
        tunnel = fd

        // The same path is given to tun2socks as --sock-path and to sendfd, so the descriptor
        // reaches that process.
        val sock = File(filesDir, "sock_path").absolutePath
        val server = "${intent.getStringExtra(EXTRA_SERVER)}:${intent.getIntExtra(EXTRA_PORT, 0)}"
        tun2socks = ProcessBuilder(
            File(applicationInfo.nativeLibraryDir, "libtun2socks.so").path,
            "--netif-ipaddr", "26.26.26.2", "--netif-netmask", "255.255.255.0",
            "--socks-server-addr", server, "--tunmtu", "1500", "--sock-path", sock
        ).redirectErrorStream(true).redirectOutput(File(filesDir, "tun2socks.log")).start()

        // tun2socks opens its socket a moment after it starts: retry until it takes the fd.
        thread {
            for (attempt in 1..10) {
                if (System.sendfd(fd.fd, sock) == 0) break
                // The waits are 100, 200, … 1000 ms, about 5.5 s over all ten tries.
                Thread.sleep(attempt * 100L)
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        // The system binds with VpnService's own action; the app binds for IVpnService.
        return if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else binder
    }
}
