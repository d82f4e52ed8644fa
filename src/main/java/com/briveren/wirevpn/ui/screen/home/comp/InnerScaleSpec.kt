/*
 * Picks a Float tween from the segment's target state: 500 ms when moving into SHRINK_IN,
 * otherwise tween's default duration and easing.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

fun innerScaleSpec(segment: Transition.Segment<MutableState<CircularAnimateState>>): FiniteAnimationSpec<Float> {
    return if (segment.targetState.value == CircularAnimateState.SHRINK_IN) {
        tween(500)
    } else {
        tween()
    }
}
