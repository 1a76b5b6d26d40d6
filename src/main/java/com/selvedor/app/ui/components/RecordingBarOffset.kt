/*
 * Offsets the bar left by 35% of leftward drag only: dragX -200 gives x -70, and a positive drag
 * gives 0.
 */
package com.selvedor.app.ui.components

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class RecordingBarOffset(
    private val dragX: Float,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset =
        IntOffset((dragX.coerceAtMost(0f) * 0.35f).toInt(), 0)
}
