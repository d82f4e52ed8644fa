package net.pririza.hiper.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberStateDB(name: String): StateDB {
    val context = LocalContext.current
    // remember keeps one StateDB per composition; the key ignores name, so a later different name
    // reuses the first instance.
    val db = remember { StateDB(context, name) }
    return db
}
