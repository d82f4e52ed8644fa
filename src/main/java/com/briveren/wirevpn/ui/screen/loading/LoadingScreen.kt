/*
 * Shows a centred spinner while a Hilt-provided view model fetches proxies, then moves to the home
 * screen. The fetch callback increments a counter state, and an effect keyed on that counter
 * reacts to the change by navigating.
 */
package com.briveren.wirevpn.ui.screen.loading

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.briveren.wirevpn.core.Screen
import com.briveren.wirevpn.data.repo.WireRepo

@Composable
fun LoadingScreen(navController: NavController){
    val loadingViewModel = hiltViewModel<LoadingViewModel>()
    // Starts at 1 so the keyed effect's first run does nothing; only the callback's increment
    // moves it off 1.
    var loadingStep by remember { mutableStateOf(1) }


    // Leaves the loading screen once the proxies have been fetched
    LaunchedEffect(loadingStep) {
        if(loadingStep != 1){
            navController.navigate(Screen.Home.id){
                // Inclusive removal drops the loading entry as well, so pressing back from home
                // does not return here.
                popUpTo(Screen.Loading.id) { inclusive = true }
            }
        }
    }

    // Keyed on a constant, so the fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        loadingViewModel.fetchProxies() {
            Log.d("hello", "LaunchEffect: ${WireRepo.VPNs}")
            loadingStep++
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ){
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            CircularProgressIndicator()
            Spacer(Modifier.height(20.dp))
            Text("Loading...")
        }
    }
}
