package com.briveren.wirevpn.core.util

import android.content.Context
import android.net.VpnService
import com.briveren.wirevpn.R

object Routes {
    fun addRoutes(context: Context, builder: VpnService.Builder, name: String?) {
        val routes = if ("chn" == name) {
            context.resources.getStringArray(R.array.simple_route)
        } else {
            arrayOf("0.0.0.0/0")
        }
        for (route in routes) {
            val parts = route.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Entries that do not split into exactly two parts, or whose address starts with
            // "127", add no route.
            if (parts.size == 2 && !parts[0].startsWith("127")) {
                val address = parts[0]
                val prefix = parts[1].toInt()
                builder.addRoute(address, prefix)
            }
        }
    }
}
