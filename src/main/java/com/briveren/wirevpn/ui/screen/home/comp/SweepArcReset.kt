/*
 * Animates sweepArc back to zero over 400 ms with the default tween easing, suspending until it
 * ends.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun sweepArcReset(sweepArc: Animatable<Float, AnimationVector1D>) {
    sweepArc.animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = 400,
        )
    )
}
