package com.briveren.wirevpn.model

/**
 * One SOCKS server of a location.
 */
data class Proxy(
    val ip: String,
    val port: Int,
)
