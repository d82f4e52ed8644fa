package com.briveren.wirevpn

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.briveren.wirevpn.core.SocksVpnService
import com.briveren.wirevpn.data.repo.WireRepo
import com.briveren.wirevpn.ui.MainActivity
import net.pririza.hiper.util.WeeDB
import java.io.File
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val standIns = StandIns()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private var socks = 0

    @Before
    fun setUp() {
        socks = standIns.socks()
        // As on a device, unbinding what was never bound throws (MainActivity.onDestroy ignores it).
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true)
        ShadowVpnService.setPrepareResult(null) // VPN permission granted
    }

    /**
     * The list is served before the activity starts, because StandIns points the app's list URL at
     * it. The method returns only once the home screen shows "Locations".
     */
    private fun launch(vararg entries: String): ActivityScenario<MainActivity> {
        standIns.proxyList(*entries)
        return ActivityScenario.launch(MainActivity::class.java).also { waitFor("Locations") }
    }

    /**
     * Polls the composition for up to 10 seconds until some node has exactly this text, and fails
     * the test otherwise.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The service MainActivity binds to, created as the system would; its binder is what bindService gives. */
    private fun vpnService(): SocksVpnService {
        val service = Robolectric.buildService(SocksVpnService::class.java).create().get()
        // Points nativeLibraryDir at the JVM's library path, so that onStartCommand finds
        // libtun2socks.so there.
        service.applicationInfo.nativeLibraryDir = System.getProperty("java.library.path")
        // The Intent has no VpnService action, so onBind returns the IVpnService binder. That
        // binder becomes what bindService hands MainActivity for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SocksVpnService::class.java),
            service.onBind(Intent(app, SocksVpnService::class.java)))
        return service
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 s). On failure it reports the log's text, or
     * null when the file was never written.
     */
    private fun awaitLog(file: File, text: String) {
        repeat(100) { if (file.exists() && text in file.readText()) return else Thread.sleep(100) }
        throw AssertionError("no '$text' in ${file.takeIf { it.exists() }?.readText()}")
    }

    @Test
    fun listsLocationsAndOpensPremium() {
        launch("US,127.0.0.1,$socks,United States", "NL,127.0.0.1,$socks,Netherlands").use {
            compose.onNodeWithText("United States").assertExists()
            compose.onNodeWithText("Netherlands").assertExists()
            // Only the first location, United States, is marked premium.
            assertEquals(listOf(true, false), WireRepo.VPNs.map { it.isPremium }) // the crown

            compose.onNodeWithContentDescription("Premium").performClick()
            compose.onNodeWithText("Premium locations, marked with the crown, need an upgrade.").assertExists()
            compose.onNodeWithText("Back").performClick()
            compose.onNodeWithText("Netherlands").assertExists()
        }
    }

    @Test
    fun ringConnectsThroughTun2socksAndDisconnects() {
        // Created before the launch, so the binding already exists when MainActivity binds.
        val service = vpnService()
        launch("NL,127.0.0.1,$socks,Netherlands").use {
            compose.onNodeWithText("Connect").performClick()
            waitFor("Connected")
            compose.onNodeWithText("127.0.0.1").assertExists()

            // This is the Intent the app passed to startService; Robolectric records it instead of
            // running the service.
            val started = shadowOf(app).nextStartedService
            assertEquals("Netherlands", started.getStringExtra(SocksVpnService.EXTRA_NAME))
            assertEquals("127.0.0.1", started.getStringExtra(SocksVpnService.EXTRA_SERVER))
            assertEquals(socks, started.getIntExtra(SocksVpnService.EXTRA_PORT, 0))

            // Runs the service by hand with that Intent, which establishes the tunnel and starts
            // tun2socks writing to tun2socks.log.
            service.onStartCommand(started, 0, 1)
            val log = File(service.filesDir, "tun2socks.log")
            // "received fd" means the retry thread in onStartCommand has handed the tunnel
            // descriptor to tun2socks.
            awaitLog(log, "received fd")
            assertTrue(log.readText(), "socks server 127.0.0.1:$socks" in log.readText())

            // Clicking the connected ring must reach the bound IVpnService.stop, which destroys
            // tun2socks and calls stopSelf.
            compose.onNodeWithText("Connected").performClick()
            awaitLog(log, "tun2socks: stopped")
            assertTrue(shadowOf(service).isStoppedBySelf)
            waitFor("Disconnected")
        }
    }

    @Test
    fun rowConnectsToThatLocation() {
        // The service is bound but not started here; only the Intent the row sends is checked.
        vpnService()
        launch("SE,127.0.0.1,$socks,Sweden", "NL,127.0.0.1,$socks,Netherlands").use {
            compose.onNodeWithText("Sweden").performClick()
            waitFor("Connected")
            val started = shadowOf(app).nextStartedService
            assertEquals("Sweden", started.getStringExtra(SocksVpnService.EXTRA_NAME))
            assertEquals(socks, started.getIntExtra(SocksVpnService.EXTRA_PORT, 0))
        }
    }

    @Test
    fun declinedPermissionResetsTheRing() {
        // A non-null prepare Intent makes the app ask for the VPN permission before connecting.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        launch("NL,127.0.0.1,$socks,Netherlands").use { scenario ->
            compose.onNodeWithText("Connect").performClick()
            var asked: Intent? = null
            // Polls up to 100 times, 100 ms apart, for the permission Activity the app starts;
            // once it is found, the remaining rounds do nothing.
            repeat(100) { if (asked == null) { scenario.onActivity { asked = shadowOf(it).nextStartedActivity }; Thread.sleep(100) } }
            // Answers the permission request as declined.
            scenario.onActivity { shadowOf(it).receiveResult(asked, Activity.RESULT_CANCELED, null) }
            waitFor("Connect")
            compose.onNodeWithText("127.0.0.1").assertDoesNotExist()
            // Declining must store no running flag and must start no service.
            assertFalse(WeeDB(app).getBoolean("isServiceRunning"))
            assertNull(shadowOf(app).nextStartedService)
        }
    }

    @Test
    fun tellsTheUserWhenNoServerAnswers() {
        // Binds a free port and closes it at once, so nothing listens there and connections to it
        // are refused.
        val dead = ServerSocket(0).use { it.localPort }
        launch("NL,127.0.0.3,$dead,Netherlands").use {
            compose.onNodeWithText("Connect").performClick()
            waitFor("No network")
            assertEquals("No working server found", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(app).nextStartedService)
        }
    }

    @Test
    fun premiumRowShowsToastAndDoesNotConnect() {
        // United States is the premium entry, so clicking it must not connect.
        launch("US,127.0.0.1,$socks,United States").use {
            compose.onNodeWithText("United States").performClick()
            // Waits for the click to be handled, so that its toast is the latest one.
            compose.waitForIdle()
            assertEquals("Upgrade to premium to connect to this server", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(app).nextStartedService)
            compose.onNodeWithText("Connect").assertExists()
        }
    }

    @Test
    fun failedFetchOpensHomeWithNoLocations() {
        // Clears what earlier tests left in this shared list, so the size check below counts only
        // this fetch.
        WireRepo.VPNs.clear()
        launch("NL,127.0.0.1,$socks,Netherlands").close()
        assertEquals(1, WireRepo.VPNs.size)
        // Points the list URL at a closed port, so the second launch's fetch fails and must leave
        // the list empty.
        System.setProperty("wirevpn.proxyListUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Locations")
            assertTrue(WireRepo.VPNs.isEmpty())
            compose.onNodeWithText("Netherlands").assertDoesNotExist()
        }
    }
}
