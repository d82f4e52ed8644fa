/*
 * Builds the app's navigation graph, starting at the Loading route and binding each Screen id to
 * its composable, all of which share one controller for moving between routes.
 */
package com.briveren.wirevpn.core

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.briveren.wirevpn.core.util.Profile
import com.briveren.wirevpn.ui.screen.home.HomeScreen
import com.briveren.wirevpn.ui.screen.loading.LoadingScreen
import com.briveren.wirevpn.ui.screen.premium.PremiumScreen

@Composable
fun Navigation(
    navController: NavHostController,
    connect: (Profile) -> Unit,
    disconnect: () -> Unit,
) {
    NavHost(navController = navController, startDestination = Screen.Loading.id) {
        // Only Home receives the connect and disconnect callbacks supplied by the caller.
        composable(Screen.Home.id) { HomeScreen(navController, connect, disconnect) }
        composable(Screen.Loading.id) { LoadingScreen(navController) }
        composable(Screen.Premium.id) { PremiumScreen(navController) }
    }
}
