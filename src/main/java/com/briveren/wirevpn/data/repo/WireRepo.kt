/*
 * Hands server fetching and proxy checks straight to ServerFetcher, and keeps the service-running
 * flag in WeeDB under "isServiceRunning", so setVpnState and isServiceRunning read and write that
 * one stored value.
 */
package com.briveren.wirevpn.data.repo

import com.briveren.wirevpn.data.source.ServerFetcher
import com.briveren.wirevpn.model.Vpn
import net.pririza.hiper.util.WeeDB

class WireRepo(
    private val fetcher: ServerFetcher,
    private val wee: WeeDB
) {
    companion object{
        /**
         * Shared by every WireRepo instance, but nothing in this class fills it.
         */
        val VPNs = arrayListOf<Vpn>()
    }

    fun setVpnState(state: Boolean){
        wee.put("isServiceRunning",state)
    }

    fun isServiceRunning(): Boolean{
        return wee.getBoolean("isServiceRunning")
    }

    fun fetchServers(callback: (List<Vpn>) -> Unit) {
        fetcher.fetch(callback)
    }

    fun findWorkingServer(vpns: List<Vpn>): Vpn? {
        return fetcher.findWorkingServer(vpns)
    }

    fun findWorkingServer(vpn: Vpn):Vpn?{
        return fetcher.findWorkingServer(vpn)
    }
}
