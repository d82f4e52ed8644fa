/*
 * Brings the cyan arc back to 0 over a fixed 1500 ms linear tween, suspending until it ends and
 * returning the result.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun resetArcCyan(rotateArcCyan : Animatable<Float, AnimationVector1D>) =
    rotateArcCyan.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 1500, easing = LinearEasing)
    )
