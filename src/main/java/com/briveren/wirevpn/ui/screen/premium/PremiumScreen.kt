/*
 * Shows the premium page: a title and a centred explanation from string resources, and a Back
 * button. The button pops this screen off the navigation back stack, returning to the screen that
 * opened it.
 */
package com.briveren.wirevpn.ui.screen.premium

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.briveren.wirevpn.R

@Composable
fun PremiumScreen(navController: NavController) {
    // The children are spaced 20dp apart, and the group is centred vertically inside the padded
    // full-screen area.
    Column(
        modifier = Modifier.fillMaxSize().padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically)
    ) {
        Text(stringResource(R.string.premium_title), style = MaterialTheme.typography.headlineLarge)
        Text(stringResource(R.string.premium_text), textAlign = TextAlign.Center)
        Button(onClick = { navController.popBackStack() }) {
            Text(stringResource(R.string.back))
        }
    }
}
