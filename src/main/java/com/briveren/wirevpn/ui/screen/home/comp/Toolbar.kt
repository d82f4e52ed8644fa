/*
 * Draws a centered top app bar titled with the app name, with one premium icon action whose click
 * calls the caller's onPremiumClick.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.briveren.wirevpn.R

/**
 * The opt-in is required because CenterAlignedTopAppBar is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Toolbar(onPremiumClick: () -> Unit) {
    CenterAlignedTopAppBar(title = {
        Text(stringResource(R.string.app_name))
    }, actions = {
        IconButton(onClick = onPremiumClick) {
            // The premium label string is the icon's content description for accessibility, and
            // the icon is drawn at 32 dp.
            Icon(painterResource(R.drawable.ic_premium), stringResource(R.string.action_premium),
                modifier = Modifier.size(32.dp))
        }
    })
}
