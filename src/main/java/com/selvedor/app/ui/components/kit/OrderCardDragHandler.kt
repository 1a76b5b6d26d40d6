/*
 * Shifts the card offset by each drag delta instantly, keeping it within minus the reveal width
 * and zero.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Tracks a horizontal drag, clamped to the reveal range. */
internal class OrderCardDragHandler(
    private val scope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val revealPx: Float,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        scope.launch {
            // Example: revealPx 100, value -90, delta -30 gives -100, not -120; rightward deltas
            // stop at 0.
            offsetX.snapTo((offsetX.value + dragAmount).coerceIn(-revealPx, 0f))
        }
    }
}
