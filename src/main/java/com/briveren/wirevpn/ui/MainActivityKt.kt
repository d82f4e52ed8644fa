/*
 * Root composable that remembers one navigation controller across recompositions and passes it to
 * Navigation, together with the activity's connect and disconnect callbacks unchanged.
 */
@file:JvmName("MainActivityKt")

package com.briveren.wirevpn.ui

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import com.briveren.wirevpn.core.Navigation
import com.briveren.wirevpn.core.util.Profile

@Composable
fun App(
    connect: (Profile) -> Unit,
    disconnect: () -> Unit
) {
    val navController = rememberNavController()

    Navigation(
        navController = navController,
        connect = connect,
        disconnect = disconnect
    )
}
