package com.selvedor.app.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

/** Moves the offset by the vertical over-scroll, scaled by the resistance. */
private class OnPostScrollSnap(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val available: Offset,
    private val resistance: Float,
) {
    suspend operator fun invoke() {
        // snapTo jumps without animating and cancels any running animation. For example, value 10,
        // y 40, resistance 0.5 gives 30.
        offset.snapTo(offset.value + available.y * resistance)
    }
}
