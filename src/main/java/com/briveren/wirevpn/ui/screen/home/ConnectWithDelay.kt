/*
 * Sets the Compose status to AUTHENTICATING, suspends the caller for three seconds, then sets it
 * to CONNECTED.
 */
package com.briveren.wirevpn.ui.screen.home

import androidx.compose.runtime.MutableState
import com.briveren.wirevpn.ui.screen.home.comp.ConnectivityStatus
import kotlinx.coroutines.delay

suspend fun connectWithDelay(status: MutableState<ConnectivityStatus>) {
	status.value = ConnectivityStatus.AUTHENTICATING
	delay(3000)
	status.value = ConnectivityStatus.CONNECTED
}
