/*
 * Shows the IP of the selected Vpn's first server in the theme's primary colour.
 */
package com.briveren.wirevpn.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.briveren.wirevpn.model.Vpn

@Composable
fun LazyItemScope.ServerIpText(vpnState: MutableState<Vpn?>) {
    // Needs a non-null Vpn with at least one server: null throws at !!, and an empty list throws
    // at servers[0].
    val vpn = vpnState.value!!
    Text(
        text = vpn.servers[0].ip,
        color = MaterialTheme.colorScheme.primary,
    )
}
