package com.briveren.wirevpn

import com.briveren.wirevpn.data.source.ServerFetcher
import com.briveren.wirevpn.model.Proxy
import com.briveren.wirevpn.model.Vpn
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import net.pririza.hiper.http.Hiper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ServerFetcherTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * A port that was free and is closed again, so connecting to it is refused.
     */
    private val deadPort = ServerSocket(0).use { it.localPort }

    /**
     * Blocks for up to 10 seconds for fetch's callback and returns the list it gave; the assertion
     * fails if the callback never comes.
     */
    private fun fetch(): List<Vpn> {
        val done = CountDownLatch(1)
        var vpns: List<Vpn>? = null
        ServerFetcher().fetch {
            vpns = it
            done.countDown()
        }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return vpns!!
    }

    @Test
    fun fetchGroupsByCountryAndMarksPremium() {
        standIns.proxyList("US,127.0.0.1,1080,United States", "NL,127.0.0.1,1081,Netherlands",
            "US,127.0.0.2,1082,United States")
        // Entries of one country merge into a single Vpn, in order of first appearance, and keep
        // their proxies in list order. Only United States is premium.
        assertEquals(listOf(
            Vpn("United States", "US", arrayListOf(Proxy("127.0.0.1", 1080), Proxy("127.0.0.2", 1082)), true),
            Vpn("Netherlands", "NL", arrayListOf(Proxy("127.0.0.1", 1081)), false),
        ), fetch())
    }

    @Test
    fun fetchGivesNoLocationsOnHttpErrorOrMalformedJson() {
        val port = standIns.proxyList("US,127.0.0.1,1080,United States")
        System.setProperty("wirevpn.proxyListUrl", "http://127.0.0.1:$port/api/v1/missing")
        assertEquals(emptyList<Vpn>(), fetch())
        System.setProperty("wirevpn.proxyListUrl", "http://127.0.0.1:$port/ip") // an object, not the array
        assertEquals(emptyList<Vpn>(), fetch())
    }

    @Test
    fun findWorkingServerKeepsTheServerThatAnswersThroughSocks() {
        standIns.proxyList()
        val socks = standIns.socks()
        // The dead proxy is listed first, so a result with only the live one shows the dead one
        // was tried and dropped.
        val dead = Proxy("127.0.0.2", deadPort)
        val netherlands = Vpn("Netherlands", "NL", arrayListOf(dead, Proxy("127.0.0.1", socks)))
        val expected = Vpn("Netherlands", "NL", arrayListOf(Proxy("127.0.0.1", socks)))

        assertEquals(expected, ServerFetcher().findWorkingServer(netherlands))
        assertEquals(expected, ServerFetcher().findWorkingServer(listOf(netherlands)))
        // When no proxy of the location answers, the result is null.
        assertNull(ServerFetcher().findWorkingServer(Vpn("Sweden", "SE", arrayListOf(dead))))
    }

    @Test
    fun asyncCallsBackOnceWhenTheServerCannotBeReached() {
        val calls = AtomicInteger()
        val done = CountDownLatch(1)
        Hiper.getInstance().async().get("http://127.0.0.1:$deadPort/") {
            assertFalse(it.isSuccessful)
            calls.incrementAndGet()
            done.countDown()
        }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Waits after the first callback, so that a second callback, if any, would be counted.
        Thread.sleep(500)
        assertEquals(1, calls.get())
    }
}
