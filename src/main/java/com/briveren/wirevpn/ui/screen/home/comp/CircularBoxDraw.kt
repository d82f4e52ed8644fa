/*
 * Draws an animated ring figure from animation state passed in: a circle of dots, a dashed circle
 * around it, and two arcs with glow layers outside both. The class is itself a (DrawScope) ->
 * Unit, so an instance can be handed to anything that takes a draw lambda. Every value is read
 * inside invoke, so each call draws the current values of the states and Animatables. Functions
 * such as cyanArcAnimation, outerDegreesLoop and sweepArcReset animate Animatables of the kinds
 * this class reads.
 */
package com.briveren.wirevpn.ui.screen.home.comp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

/**
 * Sizes are pixels and angles are degrees. The dots sit on radiusPx and the dashes on radiusPx +
 * distancePx. The arcs sit 10 px plus arcOffsetState beyond that.
 */
class CircularBoxDraw(
    private val radiusPx: Float,
    private val arcOffsetState: MutableState<Float>,
    private val distancePx: Float,
    private val rotateArcYellow: Animatable<Float, AnimationVector1D>,
    private val rotateArcCyan: Animatable<Float, AnimationVector1D>,
    private val circularState: MutableState<CircularAnimateState>,
    private val scaleInner: State<Float>,
    private val degreesInner: State<Float>,
    private val onSurface: Color,
    private val dotSizePx: Float,
    private val degreesOuter: Animatable<Float, AnimationVector1D>,
    private val scaleOuter: State<Float>,
    private val dashSizePx: Float,
    private val alphaArc: Animatable<Float, AnimationVector1D>,
    private val sweepArc: Animatable<Float, AnimationVector1D>,
    private val lineSizePx: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // This is the top-left corner of the square the arcs are drawn in, centred on the canvas.
        // Example: radiusPx 100, arcOffsetState 0 and distancePx 20 on a 400x400 canvas give a
        // half side of 130 and a corner at (70, 70).
        val offset = Offset(
            scope.size.width / 2 - (radiusPx + arcOffsetState.value) - distancePx - 10f,
            scope.size.height / 2 - (radiusPx + arcOffsetState.value) - distancePx - 10f
        )

        // The side is twice that half side, 260x260 in the example, so the arcs have radius
        // radiusPx + arcOffsetState + distancePx + 10.
        val size = Size(
            (radiusPx + arcOffsetState.value + distancePx + 10f) * 2,
            (radiusPx + arcOffsetState.value + distancePx + 10f) * 2
        )

        // inner thick dotted circle
        scope.withTransform(
            {
                // Scale and rotate without a pivot use the canvas centre, so the circle grows and
                // turns in place.
                scale(
                    scaleInner.value,
                    scaleInner.value
                )
                rotate(
                    degrees = when (circularState.value) {
                        // Outside ROTATE the angle is held at 360, which draws the same as 0.
                        CircularAnimateState.ROTATE -> degreesInner.value
                        else -> 360f
                    }
                )
            }
        ) {
            // A zero-length dash with a 30 px gap and round caps draws each dash as a round dot of
            // diameter dotSizePx, one every 30 px along the circle.
            drawCircle(
                color = onSurface,
                radius = radiusPx,
                style = Stroke(
                    width = dotSizePx,
                    cap = StrokeCap.Round,
                    pathEffect = PathEffect
                        .dashPathEffect(
                            floatArrayOf(0f, 30f),
                            0f
                        )
                )
            )
        }


        // outer thin dashed circle
        scope.withTransform(
            {
                scale(
                    scaleOuter.value,
                    scaleOuter.value
                )
                // Unlike the inner circle, this rotation follows degreesOuter in every
                // circularState.
                rotate(
                    degrees = degreesOuter.value
                )
            }
        ) {
            // 5 px dashes with 26 px gaps and butt caps give short flat ticks.
            drawCircle(
                color = onSurface,
                radius = radiusPx + distancePx,
                style = Stroke(
                    width = dashSizePx,
                    cap = StrokeCap.Butt,
                    pathEffect = PathEffect
                        .dashPathEffect(
                            floatArrayOf(5f, 26f),
                            0f
                        )
                ),
            )
        }


        // Only rotation applies here, so the arcs are not scaled with the circles.
        scope.withTransform(
            {
                rotate(
                    degrees = rotateArcYellow.value,
                    pivot = center
                )
            }
        ) { //Yellow Arc

            // The arc is yellow while arcOffsetState is exactly 0 and green for any other offset.
            // It sweeps clockwise by sweepArc degrees from the 3 o'clock position.
            drawArc(
                color = if (arcOffsetState.value == 0f) Color.Yellow else Color.Green,
                startAngle = 0f,
                sweepAngle = sweepArc.value,
                useCenter = false,
                topLeft = offset,
                size = size,
                alpha = alphaArc.value,
                style = Stroke(
                    width = lineSizePx,
                    cap = StrokeCap.Round,
                )
            )

            // Copies of the same arc, 10 and 20 px wider at fixed low alpha, form a glow. They
            // stay hidden until alphaArc reaches 1, so a fading arc shows no halo.
            drawArc(
                color = if (arcOffsetState.value == 0f) Color.Yellow else Color.Green,
                startAngle = 0f,
                sweepAngle = sweepArc.value,
                useCenter = false,
                topLeft = offset,
                size = size,
                alpha = if (alphaArc.value < 1f) 0f else 0.28f,
                style = Stroke(
                    width = lineSizePx + 10f,
                    cap = StrokeCap.Round,
                )
            )

            drawArc(
                color = if (arcOffsetState.value == 0f) Color.Yellow else Color.Green,
                startAngle = 0f,
                sweepAngle = sweepArc.value,
                useCenter = false,
                topLeft = offset,
                size = size,
                alpha = if (alphaArc.value < 1f) 0f else 0.23f,
                style = Stroke(
                    width = lineSizePx + 20f,
                    cap = StrokeCap.Round,
                )
            )
        }


        // This group uses the same three layers as the yellow one but starts at 180 degrees. With
        // equal rotations, the two arcs sit on opposite sides.
        scope.withTransform(
            {
                rotate(
                    degrees = rotateArcCyan.value,
                    pivot = center
                )
            }
        ) { //Cyan Arc

            // It shares sweepArc and alphaArc with the yellow arc, so both grow and fade together;
            // only rotateArcCyan and the colour differ.
            drawArc(
                color = if (arcOffsetState.value == 0f) Color.Cyan else Color.Green,
                startAngle = 180f,
                sweepAngle = sweepArc.value,
                useCenter = false,
                topLeft = offset,
                size = size,
                alpha = alphaArc.value,
                style = Stroke(
                    width = lineSizePx,
                    cap = StrokeCap.Round,
                )
            )

            drawArc(
                color = if (arcOffsetState.value == 0f) Color.Cyan else Color.Green,
                startAngle = 180f,
                sweepAngle = sweepArc.value,
                useCenter = false,
                topLeft = offset,
                size = size,
                alpha = if (alphaArc.value < 1f) 0f else 0.28f,
                style = Stroke(
                    width = lineSizePx + 10f,
                    cap = StrokeCap.Round,
                )
            )

            // As in the yellow group, the glow shows only at full alphaArc, and each layer is
            // wider and fainter than the last.
            drawArc(
                color = if (arcOffsetState.value == 0f) Color.Cyan else Color.Green,
                startAngle = 180f,
                sweepAngle = sweepArc.value,
                useCenter = false,
                topLeft = offset,
                size = size,
                alpha = if (alphaArc.value < 1f) 0f else 0.23f,
                style = Stroke(
                    width = lineSizePx + 20f,
                    cap = StrokeCap.Round,
                )
            )
        }
    }
}
