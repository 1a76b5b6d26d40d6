package com.selvedor.app.ui.components.kit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Settles the card after a swipe. Past 60% of the reveal width it opens fully,
 * gives a light tap, calls [onSource] and closes again; otherwise it closes.
 */
internal class OrderCardSwipeSettle(
    private val scope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val revealPx: Float,
    private val tokens: RocotoTokens,
    private val haptics: Haptics,
    private val onSource: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Returns at once. The animations run in scope.
        scope.launch {
            // Offsets are negative when revealed, so with revealPx 100 the card opens once it is
            // at -60 or further left. Anything less closes.
            if (offsetX.value <= -revealPx * 0.6f) {
                // animateTo suspends, so the tap and onSource wait until the card is fully open.
                offsetX.animateTo(-revealPx, tokens.motion.standard)
                haptics.tap()
                // onSource runs while the card is still open, and the close starts only after it
                // returns.
                onSource()
                // Settle back.
                offsetX.animateTo(0f, tokens.motion.standard)
            } else {
                offsetX.animateTo(0f, tokens.motion.standard)
            }
        }
    }
}
