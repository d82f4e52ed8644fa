/*
 * Downloads a SOCKS proxy list, groups it by country into Vpn entries, and probes the proxies for
 * one that answers. fetch parses the JSON inside the async client's callback. The
 * findWorkingServer overloads then test servers one at a time with the blocking client. A proxy
 * whose test throws goes into a list shared by every instance and is skipped from then on.
 */
package com.briveren.wirevpn.data.source

import com.briveren.wirevpn.model.Proxy
import com.briveren.wirevpn.model.Vpn
import java.net.InetSocketAddress
import net.pririza.hiper.http.Hiper
import org.json.JSONArray

class ServerFetcher {
    companion object{
        // Proxies that failed a check; skipped on later lookups
        private val NOT_WORKING = ArrayList<Proxy>()
    }

    private val asyncHttp = Hiper.getInstance().async()
    private val http = Hiper.getInstance()
    /**
     * Country codes whose entries fetch builds with the last Vpn argument set to true.
     */
    private val premiumCountries = listOf("US", "CA", "FR", "DE")
    // Asked through each proxy to check it; the setting points it elsewhere (README).
    private val checkUrl get() = System.getProperty("wirevpn.checkUrl", "https://httpbin.org/ip")

    fun findWorkingServer(vpns: List<Vpn>): Vpn? {
        // Entries are tried in random order and their servers in list order; the first proxy whose
        // check succeeds comes back alone in a new Vpn.
        for(vpn in vpns.shuffled()){
            for (server in vpn.servers){
                try {
                    if (NOT_WORKING.find { it.ip == server.ip } == null){
                      val r =  http.get(checkUrl,timeout = 5,proxy = java.net.Proxy(java.net.Proxy.Type.SOCKS,InetSocketAddress(server.ip,server.port)))
                      if (r.isSuccessful){
                          return Vpn(vpn.country,vpn.countryCode, arrayListOf(server))
                      }
                    }
                }catch (e: Exception){
                    // Only an exception records a proxy; an unsuccessful response just moves on,
                    // and the IP-only match means one failure skips every port on that address.
                    NOT_WORKING.add(server)
                }
            }
        }
        return null
    }

    fun findWorkingServer(vpn: Vpn):Vpn?{
        for (server in vpn.servers){
            try {
                if (NOT_WORKING.find { it.ip == server.ip } == null){
                    val r =  http.get(checkUrl,timeout = 5,proxy = java.net.Proxy(java.net.Proxy.Type.SOCKS,InetSocketAddress(server.ip,server.port)))
                    if (r.isSuccessful){
                        return Vpn(vpn.country,vpn.countryCode, arrayListOf(server))
                    }
                }
            }catch (e: Exception){
                NOT_WORKING.add(server)
            }
        }
        return null
    }

    private fun findVpn(countryCode: String,vpns: List<Vpn>):Vpn?{
        for(vpn in vpns){
            if (vpn.countryCode == countryCode){
                return vpn
            }
        }
        return null
    }

    fun fetch(callback: (List<Vpn>) -> Unit) {
        asyncHttp.get(System.getProperty("wirevpn.proxyListUrl", "https://www.proxy-list.example/api/v2/proxy/socks"), callback = {
            try {
                if (it.isSuccessful){
                    val vpnArray = JSONArray(it.text)
                    val list = arrayListOf<Vpn>()
                    for(i in 0 until vpnArray.length()){
                        val vpnJson = vpnArray.getJSONObject(i)
                        val country = vpnJson.getString("country")
                        val countryCode = vpnJson.getString("countryCode")
                        val ip = vpnJson.getString("ip")
                        val port = vpnJson.getInt("port")
                        // Rows are grouped by countryCode: the first row for a code creates its
                        // entry, and later rows only append their proxy, so two "US" rows give one
                        // Vpn with two servers.
                        val vpn = findVpn(countryCode,list)
                        if (vpn == null){
                            list.add(Vpn(country,countryCode,
                                arrayListOf(Proxy(ip,port)),countryCode in premiumCountries))
                        }else{
                            vpn.servers.add(Proxy(ip,port))
                        }
                    }
                    callback(list)
                }else{
                    callback(listOf())
                }
            }catch (e: Exception){
                // Any parse error, such as a missing key, discards the whole list, and the
                // callback runs with an empty one.
                callback(listOf())
            }
        })
    }
}
