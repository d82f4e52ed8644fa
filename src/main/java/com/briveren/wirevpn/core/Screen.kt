/*
 * Route ids that Navigation registers; each must stay distinct.
 */
package com.briveren.wirevpn.core

sealed class Screen(val id: String) {
    object Home : Screen("home")
    object Loading : Screen("loading")
    object Premium: Screen("premium")
}
