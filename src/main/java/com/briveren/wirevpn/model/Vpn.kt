/*
 * One country's list of servers, with a premium flag that defaults to false.
 */
package com.briveren.wirevpn.model

import java.util.ArrayList

data class Vpn(
    val country: String,
    val countryCode: String,
    val servers: ArrayList<Proxy>,
    var isPremium: Boolean = false,
)
