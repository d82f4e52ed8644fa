/*
 * Marks a connection as authenticating, suspends the calling coroutine for three seconds, then
 * marks it connected.
 */
package com.briveren.wirevpn.ui.screen.home

import androidx.compose.runtime.MutableState

import com.briveren.wirevpn.ui.screen.home.comp.ConnectivityStatus

import kotlinx.coroutines.delay

private suspend fun ConnectAfterDelay(statusState: MutableState<ConnectivityStatus>) {
    statusState.value = ConnectivityStatus.AUTHENTICATING
    delay(3000L)
    statusState.value = ConnectivityStatus.CONNECTED
}
