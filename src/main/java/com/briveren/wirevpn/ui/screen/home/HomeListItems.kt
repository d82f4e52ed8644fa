@file:Suppress("ktlint")

package com.briveren.wirevpn.ui.screen.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas for the home screen's lazy list items.
object HomeListItems {

  /**
   * Each lambda is held in a single instance so every lazy item that uses it gets the same object
   * on every pass. The compiler makes each a composable lambda with a key of its own.
   */
  internal var spacerAboveButton: @Composable LazyItemScope.() -> Unit =
    @Composable
      fun LazyItemScope.() {
          // Adds a fixed 20.dp gap, matching the other spacer items in this list.
          Spacer(modifier = Modifier.height(20.dp))
      }

  /**
   * Same 20.dp gap as spacerAboveButton, but held in an instance of its own.
   */
  internal var spacerBelowButton: @Composable LazyItemScope.() -> Unit =
    @Composable
      fun LazyItemScope.() {
          Spacer(modifier = Modifier.height(20.dp))
      }

  /**
   * The tests wait for the text "Locations" to know Home has shown. Changing it breaks them.
   */
  internal var locationsHeader: @Composable LazyItemScope.() -> Unit =
    @Composable
      fun LazyItemScope.() {
          // The 0.5f alpha sets this header to half the opacity of onSurface, so it reads as
          // secondary to the items listed below it.
          Text(text = "Locations",
            color = MaterialTheme.colorScheme.onSurface.copy(0.5f)
          )
      }

  /**
   * Again 20.dp, so the header is spaced like the button.
   */
  internal var spacerBelowHeader: @Composable LazyItemScope.() -> Unit =
    @Composable
      fun LazyItemScope.() {
          Spacer(modifier = Modifier.height(20.dp))
      }
}
