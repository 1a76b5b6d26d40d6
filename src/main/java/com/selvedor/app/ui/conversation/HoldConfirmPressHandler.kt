/*
 * Drives a press-and-hold confirmation. On press it plays a success haptic and launches, in the
 * outer scope, a linear fill of progress to 1 over the theme's confirm-fill duration, calling the
 * confirm callback only when that fill finishes. The handler then suspends until the press is
 * released or cancelled, and judges the outcome by whether the fill job is still running.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoTokens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class HoldConfirmPressHandler(
    private val haptics: Haptics,
    private val scope: CoroutineScope,
    private val onConfirm: () -> Unit,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val tokens: RocotoTokens,
) {
    suspend operator fun invoke(
        pressScope: PressGestureScope,
        offset: Offset,
    ) {
        haptics.success()
        val fill = scope.launch {
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = tokens.motion.durConfirmFill,
                    easing = LinearEasing,
                ),
            )
            // Confirms only once the fill completes while the press is still held.
            onConfirm()
        }
        // Releasing or cancelling before the fill completes stops it without confirming.
        pressScope.tryAwaitRelease()
        // A still-active fill means the press ended early; a finished fill has already confirmed
        // and leaves progress at 1.
        if (fill.isActive) {
            fill.cancel()
            // Snapping back to 0 empties the fill so the next press starts from the beginning.
            scope.launch { progress.snapTo(0f) }
        }
    }
}
