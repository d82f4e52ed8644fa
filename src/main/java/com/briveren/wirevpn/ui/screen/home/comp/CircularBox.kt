/*
 * Animates the connect ring from the connectivity status and draws it behind a status word. A
 * LaunchedEffect keyed on the status sets the target state of a Compose transition and runs
 * Animatable animations. The transition gives the inner and outer scale and the inner rotation;
 * the outer rotation, the two arc rotations, the arc alpha and the sweep are Animatables. All
 * these animated values go to CircularBoxDraw, together with sizes converted from dp to pixels,
 * and the Canvas paints them. When the status changes, the previous effect's coroutines are
 * cancelled, including the endless loops started while connecting.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The connect control: the animated ring of CircularBoxDraw with the status as a word in its middle.
 * The modifier (the click) applies to the whole ring.
 */
@Composable
fun CircularBox(modifier: Modifier, status: ConnectivityStatus) {
    // This is the target state of the transition below. It starts at NOT_STARTED, so every scale
    // is 1 and the inner rotation is 0 until the effect sets it.
    val circularState = remember { mutableStateOf(CircularAnimateState.NOT_STARTED) }
    val transition = updateTransition(circularState, label = "ring")
    // The inner ring scale per state is 0.8 while shrinking in, 0.9 for SHRINK_OUT_BIT
    // (authenticating) and full size otherwise. innerScaleSpec gets the transition segment to
    // choose the timing.
    val scaleInner = transition.animateFloat({ innerScaleSpec(this) }, label = "scaleInner") {
        when (it.value) {
            CircularAnimateState.SHRINK_IN -> 0.8f
            CircularAnimateState.SHRINK_OUT_BIT -> 0.9f
            else -> 1f
        }
    }
    val scaleOuter = transition.animateFloat({ outerScaleSpec(this) }, label = "scaleOuter") {
        if (it.value == CircularAnimateState.SHRINK_IN) 0.85f else 1f
    }
    // Turns the inner ring once, from 0 to 360, when the state becomes ROTATE, and back to 0 when
    // it leaves that state. It does not repeat by itself.
    val degreesInner = transition.animateFloat(label = "degreesInner") {
        if (it.value == CircularAnimateState.ROTATE) 360f else 0f
    }
    // These are kept across recompositions and changed only from the effect below, not by the
    // transition.
    val degreesOuter = remember { Animatable(0f) }
    val rotateArcYellow = remember { Animatable(0f) }
    val rotateArcCyan = remember { Animatable(0f) }
    val alphaArc = remember { Animatable(1f) }
    val sweepArc = remember { Animatable(0f) }
    // Leaves 0 only when connected, which turns the arcs green.
    val arcOffsetState = remember { mutableStateOf(0f) }

    // Keyed on status: a new status cancels this block and every coroutine it launched before the
    // new branch runs.
    LaunchedEffect(status) {
        arcOffsetState.value = if (status == ConnectivityStatus.CONNECTED) 8f else 0f
        when (status) {
            ConnectivityStatus.CONNECTING, ConnectivityStatus.RECONNECTING, ConnectivityStatus.AUTHENTICATING -> {
                circularState.value = CircularAnimateState.SHRINK_IN
                // Each of these loops repeats its animation until the effect is cancelled by the
                // next status.
                launch { while (true) outerDegreesLoop(degreesOuter) }
                launch { while (true) animateArcYellow(rotateArcYellow) }
                launch {
                    while (true) {
                        cyanArcAnimation(rotateArcCyan)
                        // Removes one full turn after each pass, so the arc is drawn at the same
                        // angle while the value stays near its range. For example, 370 becomes 10.
                        rotateArcCyan.snapTo(rotateArcCyan.value - 360f)
                    }
                }
                // Suspends until the sweep reaches 90 degrees. Only then does the state leave
                // SHRINK_IN, so the shrink-in and the sweep run first while the loops go on.
                sweepArc.animateTo(90f)
                circularState.value = if (status == ConnectivityStatus.AUTHENTICATING) {
                    CircularAnimateState.SHRINK_OUT_BIT
                } else {
                    CircularAnimateState.ROTATE
                }
            }
            ConnectivityStatus.CONNECTED -> {
                // When connected, there are no loops: the sweep widens to 150 and each arc
                // animation runs a single pass.
                circularState.value = CircularAnimateState.SHRINK_OUT
                launch { sweepArc.animateTo(150f) }
                launch { animateArcYellow(rotateArcYellow) }
                cyanArcAnimation(rotateArcCyan)
            }
            else -> {
                // Any other status returns the transition to its resting values and resets the
                // arcs and the sweep together.
                circularState.value = CircularAnimateState.NOT_STARTED
                launch { resetArcYellow(rotateArcYellow) }
                launch { resetArcCyan(rotateArcCyan) }
                sweepArcReset(sweepArc)
            }
        }
    }

    val onSurface = MaterialTheme.colorScheme.onSurface
    // Pixel sizes come from the current density; for example, 70.dp is 140 px at density 2.
    val draw = with(LocalDensity.current) {
        CircularBoxDraw(
            radiusPx = 70.dp.toPx(),
            arcOffsetState = arcOffsetState,
            distancePx = 16.dp.toPx(),
            rotateArcYellow = rotateArcYellow,
            rotateArcCyan = rotateArcCyan,
            circularState = circularState,
            scaleInner = scaleInner,
            degreesInner = degreesInner,
            onSurface = onSurface,
            dotSizePx = 6.dp.toPx(),
            degreesOuter = degreesOuter,
            scaleOuter = scaleOuter,
            dashSizePx = 2.dp.toPx(),
            alphaArc = alphaArc,
            sweepArc = sweepArc,
            lineSizePx = 4.dp.toPx(),
        )
    }
    Box(modifier.size(240.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize(), onDraw = draw)
        // This when has no else branch, so each new ConnectivityStatus value needs a label here
        // before the code compiles.
        Text(
            text = when (status) {
                ConnectivityStatus.NONE -> "Connect"
                ConnectivityStatus.NONETWORK -> "No network"
                ConnectivityStatus.CONNECTED -> "Connected"
                ConnectivityStatus.DISCONNECT -> "Disconnected"
                ConnectivityStatus.CONNECTING -> "Connecting"
                ConnectivityStatus.AUTHENTICATING -> "Authenticating"
                ConnectivityStatus.RECONNECTING -> "Reconnecting"
            },
            color = onSurface,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
