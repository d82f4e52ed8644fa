/*
 * Draws the circular connect control for the current status and toggles the VPN on each tap. A tap
 * shows an interstitial and loads the next one. If the service is running, it disconnects, clears
 * vpnState and sets DISCONNECT; otherwise it sets CONNECTING and requests a quick-connect Vpn. A
 * usable Vpn leads either to the system consent intent or to a direct connect to its first server,
 * while no usable Vpn leads to NONETWORK and the error flag.
 */
package com.briveren.wirevpn.ui.screen.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.briveren.wirevpn.core.util.Ads
import com.briveren.wirevpn.core.util.Profile
import com.briveren.wirevpn.model.Vpn
import com.briveren.wirevpn.ui.screen.home.comp.CircularBox
import com.briveren.wirevpn.ui.screen.home.comp.ConnectivityStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.ConnectButton(
    statusState: MutableState<ConnectivityStatus>,
    context: Context,
    vm: HomeViewModel,
    disconnect: () -> Unit,
    vpnState: MutableState<Vpn?>,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    connect: (Profile) -> Unit,
    scope: CoroutineScope,
    isConnectErrorState: MutableState<Boolean>,
) {
    val status = statusState.value
    // The remembered interaction source, with indication set to null, lets the box take taps
    // without a ripple and keeps the same source across recompositions.
    val source = remember { MutableInteractionSource() }
    CircularBox(
        Modifier
            .clickable(interactionSource = source, indication = null) {

                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException here, before any connect or disconnect work.
                Ads.showInterstitial(context as Activity)
                Ads.loadInterstitial(context)
                if (vm.isServiceRunning()) {
                    disconnect()
                    vpnState.value = null
                    statusState.value = ConnectivityStatus.DISCONNECT
                    vm.setVpnState(false)
                } else{
                    vm.setVpnState(true)
                    statusState.value = ConnectivityStatus.CONNECTING
                    // The callback gets null or a Vpn, and a Vpn with an empty server list is
                    // treated like null because servers[0] is read below.
                    vm.findQuickConnect { vpn ->
                        if (vpn != null && vpn.servers.isNotEmpty()) {
                            vpnState.value = vpn
                            // VpnService.prepare returns null once the user has granted VPN
                            // permission, and otherwise returns the consent intent; on that path
                            // this handler only launches it and leaves the status at CONNECTING.
                            val intent = VpnService.prepare(context)
                            if (intent != null) {
                                launcher.launch(intent)
                            } else {
                                connect(
                                    Profile(
                                        vpnState.value!!.country,
                                        vpnState.value!!.servers[0].ip,
                                        vpnState.value!!.servers[0].port
                                    )
                                )
                                // The switch to AUTHENTICATING and then CONNECTED follows a fixed
                                // three-second delay after connect returns, not any result
                                // reported by connect.
                                scope.launch {
                                    statusState.value =
                                        ConnectivityStatus.AUTHENTICATING
                                    delay(3000L)
                                    statusState.value =
                                        ConnectivityStatus.CONNECTED
                                }
                            }
                        } else {
                            statusState.value = ConnectivityStatus.NONETWORK
                            isConnectErrorState.value =
                                true
                        }
                    }
                }
            },
        status,
    )
}
