package com.briveren.wirevpn

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.briveren.wirevpn.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): the stand-ins serve three locations, Robolectric starts WireApp, then
 * MainActivity; once Home shows, the texts on the screen are printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val standIns = StandIns()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // One SOCKS server serves all three locations.
        val socks = standIns.socks()
        standIns.proxyList("US,127.0.0.1,$socks,United States", "DE,127.0.0.1,$socks,Germany",
            "NL,127.0.0.1,$socks,Netherlands")
        // As on a device, unbinding what was never bound throws (MainActivity.onDestroy ignores it).
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            // Up to 20 s, as the first start is slow; Germany shows that the list has loaded.
            compose.waitUntil(20_000) { compose.onAllNodesWithText("Germany").fetchSemanticsNodes().isNotEmpty() }
            println("Home screen:")
            // The unmerged tree gives each Text node separately rather than merged into its
            // parent.
            texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        }
    }

    /**
     * Collects texts and content descriptions depth-first, each node before its children.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            node.children.flatMap { texts(it) }
}
