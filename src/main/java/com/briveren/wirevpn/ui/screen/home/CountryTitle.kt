/*
 * Shows the selected Vpn's country as a centred, monospace, large headline.
 */
package com.briveren.wirevpn.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign

import com.briveren.wirevpn.model.Vpn

@Composable
fun LazyItemScope.CountryTitle(vpnState: MutableState<Vpn?>) {
    // The !! throws NullPointerException when vpnState is null, so this item may only be shown
    // after a Vpn has been set.
    val vpn = vpnState.value!!
    Text(
        fontFamily = FontFamily.Monospace,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.headlineLarge,
        text = vpn.country
    )
}
