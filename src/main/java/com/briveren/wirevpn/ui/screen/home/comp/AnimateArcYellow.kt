/*
 * Animates the yellow arc to 508 with a one-second linear tween and returns that animation's
 * result.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun animateArcYellow(rotateArcYellow : Animatable<Float, AnimationVector1D>): AnimationResult<Float, AnimationVector1D> {
    // Above 270 it first spins on to 540 in 350 ms.
    if (rotateArcYellow.value > 270f) {
        rotateArcYellow.animateTo(
            targetValue = 540f,
            animationSpec = tween(durationMillis = 350, easing = LinearEasing)
        )
        // 540 and 180 are a full turn apart, so the arc does not jump; from 300 it goes to 540,
        // then 180, then 508.
        rotateArcYellow.snapTo(180f)
    }
    return rotateArcYellow.animateTo(
        targetValue = 508f,
        animationSpec = tween(durationMillis = 1000, easing = LinearEasing)
    )
}
