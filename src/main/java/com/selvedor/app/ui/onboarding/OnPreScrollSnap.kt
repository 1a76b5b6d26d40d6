package com.selvedor.app.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Moves the offset by the consumed amount, never below zero. */
private class OnPreScrollSnap(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val take: Float,
) {
    suspend operator fun invoke() {
        // Clamping keeps the offset from going negative. For example, value 5 and take -8 give 0,
        // not -3.
        offset.snapTo((offset.value + take).coerceAtLeast(0f))
    }
}
