/*
 * Turns degreesOuter once from 0 to 360 over five seconds on a cubic Bézier easing.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween

suspend fun outerDegreesLoop(degreesOuter: Animatable<Float, AnimationVector1D>) {
    degreesOuter.snapTo(0f)
    degreesOuter.animateTo(
        targetValue = 360f,
        animationSpec = tween(
            durationMillis = 5000,
            delayMillis = 0,
            easing = CubicBezierEasing(0.0f, 0.32f, 1.00f, 1.00f)
        )
    )
    // Snapping back to 0 draws the same as 360 and readies the next call.
    degreesOuter.snapTo(0f)
}
