package com.briveren.wirevpn.core.util

import net.pririza.hiper.util.WeeDB

/**
 * A VPN profile: its name, the SOCKS server the tunnel goes through, and the route name that
 * Routes.addRoutes takes (everything is routed unless it is "chn").
 */
class Profile(
    val name: String,
    val server: String,
    val port: Int,
    val route: String = "all",
) {
    /**
     * The profile last saved under name.
     */
    constructor(name: String) : this(name, wee.getString("$name.server") ?: "", wee.getString("$name.port")?.toInt() ?: 0)

    /**
     * Only server and port are stored. A profile read back by name gets route "all".
     */
    fun saveAs(name: String) {
        wee.put("$name.server", server)
        wee.put("$name.port", port.toString())
    }

    /**
     * Reading any profile before wee is set throws UninitializedPropertyAccessException.
     */
    companion object {
        // Set by WireApp.onCreate, which runs first in every process of the app.
        lateinit var wee: WeeDB

        /**
         * On while the VPN was left connected.
         */
        fun autoConnect() = wee.getBoolean("isServiceRunning")
    }
}
