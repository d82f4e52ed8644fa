/*
 * Enumerates seven connectivity status values, from NONE to RECONNECTING.
 */
package com.briveren.wirevpn.ui.screen.home.comp

enum class ConnectivityStatus {
    NONE, NONETWORK, CONNECTED, DISCONNECT, CONNECTING, AUTHENTICATING, RECONNECTING
}
