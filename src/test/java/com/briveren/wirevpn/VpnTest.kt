/*
 * Robolectric tests for route selection and for restarting the VPN at boot. The routes helper runs
 * Routes.addRoutes on a fresh VpnService.Builder and reads back the routes its ShadowVpnBuilder
 * recorded. The boot tests first start a Sweden profile through Utility.startVpn. They then set or
 * leave unset the isServiceRunning flag in WeeDB and check whether BootReceiver starts
 * SocksVpnService with that profile's server and port.
 */
package com.briveren.wirevpn

import android.content.Intent
import android.net.VpnService
import com.briveren.wirevpn.core.BootReceiver
import com.briveren.wirevpn.core.SocksVpnService
import com.briveren.wirevpn.core.util.Profile
import com.briveren.wirevpn.core.util.Routes
import com.briveren.wirevpn.core.util.Utility
import net.pririza.hiper.util.WeeDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowVpnService.setPrepareResult(null) // VPN permission granted
    }

    /**
     * Each call builds a new builder, so routes from earlier calls never carry over into the
     * returned list.
     */
    private fun routes(name: String?): List<String> {
        val builder = VpnService().Builder()
        Routes.addRoutes(app, builder, name)
        return Shadow.extract<ShadowVpnBuilder>(builder).routes
    }

    @Test
    fun routesEverythingButForChn() {
        assertEquals(listOf("0.0.0.0/0"), routes("all"))
        assertEquals(listOf("0.0.0.0/0"), routes(null))

        val list = app.resources.getStringArray(R.array.simple_route).toList()
        // For "chn", the expected list is the simple_route string array with every entry starting
        // "127." removed, in the array's order.
        assertEquals(list.filterNot { it.startsWith("127.") }, routes("chn"))
        assertFalse(routes("chn").any { it.startsWith("127.") })
    }

    @Test
    fun bootStartsTheLastProfileWhenTheVpnWasLeftOn() {
        Utility.startVpn(app, Profile("Sweden", "127.0.0.1", 1080))
        WeeDB(app).put("isServiceRunning", true)
        // Clears earlier starts so that nextStartedService can only return a start caused by the
        // boot broadcast.
        shadowOf(app).clearStartedServices()

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // assertions.
        ShadowLooper.idleMainLooper()

        val started = shadowOf(app).nextStartedService
        assertEquals(SocksVpnService::class.java.name, started.component?.className)
        assertEquals("127.0.0.1", started.getStringExtra(SocksVpnService.EXTRA_SERVER))
        assertEquals(1080, started.getIntExtra(SocksVpnService.EXTRA_PORT, 0))
    }

    @Test
    fun bootDoesNothingForAnotherActionOrWhenTheVpnWasOff() {
        Utility.startVpn(app, Profile("Sweden", "127.0.0.1", 1080))
        shadowOf(app).clearStartedServices()

        // onReceive is called directly, so the check needs no looper; this test has not yet put
        // isServiceRunning.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)

        WeeDB(app).put("isServiceRunning", true)
        // The flag is now set, yet this action must still start nothing.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertNull(shadowOf(app).nextStartedService)
    }
}
