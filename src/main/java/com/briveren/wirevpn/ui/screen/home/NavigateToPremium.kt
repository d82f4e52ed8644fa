/*
 * Returns a callback that navigates to the premium screen's route id each time it is invoked.
 */
package com.briveren.wirevpn.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.briveren.wirevpn.core.Screen

@Composable
fun NavigateToPremium(
    navController: NavController
): () -> Unit {
    return { navController.navigate(Screen.Premium.id) }
}
