/*
 * Brings the yellow arc back to 0 in a fixed 1500 ms linear tween, so a larger angle turns back
 * faster.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun resetArcYellow(rotateArcYellow : Animatable<Float, AnimationVector1D>) =
        rotateArcYellow.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 1500, easing = LinearEasing)
        )
