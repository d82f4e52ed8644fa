package com.briveren.wirevpn.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Dark, so that the default text reads on the dark rows of the location list.
 */
@Composable
fun GhostVPNTheme(content: @Composable () -> Unit) {
    // Always the dark scheme, whatever the system setting.
    MaterialTheme(colorScheme = darkColorScheme(), content = content)
}
