/*
 * Fills a lazy column with the home screen. The country title and server IP rows come first when a
 * VPN is selected. The connect button, a locations header and one row per entry in WireRepo.VPNs
 * follow. The MutableState holders are written both by the connect button and by each row's click
 * handler, so Compose recomposes on their changes. A row click scrolls to the top and stops any
 * running tunnel. It then asks the view model to find the chosen server, and either requests VPN
 * permission or connects directly.
 */
package com.briveren.wirevpn.ui.screen.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.briveren.wirevpn.core.util.Ads
import com.briveren.wirevpn.core.util.Profile
import com.briveren.wirevpn.data.repo.WireRepo
import com.briveren.wirevpn.model.Vpn
import com.briveren.wirevpn.ui.screen.home.comp.ConnectivityStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.pririza.hiper.util.toast

class HomeLazyColumnContent(
    val vpnState: MutableState<Vpn?>,
    val statusState: MutableState<ConnectivityStatus>,
    val context: Context,
    val vm: HomeViewModel,
    val disconnect: () -> Unit,
    val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val connect: (Profile) -> Unit,
    val scope: CoroutineScope,
    val isConnectErrorState: MutableState<Boolean>,
    val listState: LazyListState
): (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The title and IP rows appear only while a VPN is selected; setting vpnState to null
        // drops them.
        if (vpnState.value != null) {
            lazyColumn.item { CountryTitle(vpnState) }
            lazyColumn.item { ServerIpText(vpnState) }
        }
        lazyColumn.item(content = HomeListItems.spacerAboveButton)
        lazyColumn.item { ConnectButton(statusState, context, vm, disconnect, vpnState, launcher, connect, scope, isConnectErrorState) }
        lazyColumn.item(content = HomeListItems.spacerBelowButton)
        lazyColumn.item(content = HomeListItems.locationsHeader)
        lazyColumn.item(content = HomeListItems.spacerBelowHeader)

        lazyColumn.items(WireRepo.VPNs) { vpn ->
            ServerItem(vpn) {
                Ads.showInterstitial(context as Activity)
                Ads.loadInterstitial(context)
                // Premium servers stop here with a toast, after the ad calls above have already
                // run.
                if (vpn.isPremium) return@ServerItem context.toast("Upgrade to premium to connect to this server")
                scope.launch {
                    listState.animateScrollToItem(0)
                    // Stop the running tunnel before switching to another server
                    if (vm.isServiceRunning()) {
                        disconnect()
                        statusState.value = ConnectivityStatus.DISCONNECT
                        vpnState.value = null
                        vm.setVpnState(false)
                        // Waits one second after the teardown before the new connection starts.
                        delay(1000)
                    }
                    vm.setVpnState(true)
                    statusState.value = ConnectivityStatus.CONNECTING
                    // An asynchronous lookup; a null result or a VPN with no servers is reported
                    // as NONETWORK with the error flag set.
                    vm.findServer(vpn) { foundVpn ->
                        if (foundVpn != null && foundVpn.servers.isNotEmpty()) {
                            vpnState.value = foundVpn
                            // prepare returns an Intent while VPN permission is not yet granted,
                            // and null once it is.
                            val intent = VpnService.prepare(context)
                            if (intent != null) {
                                launcher.launch(intent)
                            } else {
                                // Only the first server entry of the found VPN goes into the
                                // profile.
                                connect(Profile(vpnState.value!!.country, vpnState.value!!.servers[0].ip, vpnState.value!!.servers[0].port))
                                scope.launch { connectWithDelay(statusState) }
                            }
                        } else {
                            statusState.value = ConnectivityStatus.NONETWORK
                            isConnectErrorState.value = true
                        }
                    }
                }
            }
        }
    }

}
