/*
 * Moves rotateArcCyan with linear timing to 511 degrees, first catching up to 180 if it starts
 * below 90.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun cyanArcAnimation(
    rotateArcCyan: Animatable<Float, AnimationVector1D>
): AnimationResult<Float, AnimationVector1D> {
    // The catch-up takes 5 ms per whole degree below 90: from 30 it takes 300 ms, and from 0 it
    // takes 450 ms.
    if (rotateArcCyan.value < 90f)
        rotateArcCyan.animateTo(
            targetValue = 90f + 90f,
            animationSpec = tween(
                durationMillis = (90 - (rotateArcCyan.value.toInt())) *5,
                delayMillis = 0,
                easing = LinearEasing
            )
        )

    // Only this second animation's result is returned.
    return rotateArcCyan.animateTo(
        targetValue = 360f + 151f,
        animationSpec = tween(
            durationMillis = 1000,
            delayMillis = 0,
            easing = LinearEasing
        )
    )
}
