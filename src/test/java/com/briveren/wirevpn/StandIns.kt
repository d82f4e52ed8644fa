package com.briveren.wirevpn

import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import org.junit.rules.ExternalResource

/**
 * Starts the stand-ins of stubs/ on loopback ports and stops them after the test: Debian's microsocks
 * for the SOCKS servers, and stubs/ProxyListServer.java for the proxy-list API and the check URL, at
 * which the app's URL settings are pointed.
 */
class StandIns : ExternalResource() {
    private val processes = mutableListOf<Process>()

    /** Starts a SOCKS server and gives its port. */
    fun socks() = start { port -> listOf("microsocks", "-i", "127.0.0.1", "-p", "$port") }

    /** Serves the entries ("COUNTRY_CODE,IP,PORT,COUNTRY") as the proxy list and points the app at it. */
    fun proxyList(vararg entries: String): Int {
        // Runs the stub with the JDK running the tests, from its source file.
        val java = File(System.getProperty("java.home"), "bin/java").path
        val port = start { port -> listOf(java, "stubs/ProxyListServer.java", "$port", *entries) }
        // The app reads these properties for its proxy-list and check URLs.
        System.setProperty("wirevpn.proxyListUrl", "http://127.0.0.1:$port/api/v2/proxy/socks")
        System.setProperty("wirevpn.checkUrl", "http://127.0.0.1:$port/ip")
        return port
    }

    private fun start(command: (Int) -> List<String>): Int {
        // A free port, closed again so the child process can bind it.
        val port = ServerSocket(0).use { it.localPort }
        processes += ProcessBuilder(command(port)).inheritIO().start()
        // Polls every 100 ms, up to about 20 s, until the child accepts connections.
        repeat(200) {
            try {
                Socket("127.0.0.1", port).close()
                return port
            } catch (e: IOException) {
                Thread.sleep(100)
            }
        }
        // Fails the test when the server never listened.
        error("${command(port)} does not listen")
    }

    override fun after() {
        // Waits for each process to end, so its port is released before the next test.
        processes.forEach { it.destroy(); it.waitFor() }
        // Cleared so a later test does not reach a server that is gone.
        System.clearProperty("wirevpn.proxyListUrl")
        System.clearProperty("wirevpn.checkUrl")
    }
}
