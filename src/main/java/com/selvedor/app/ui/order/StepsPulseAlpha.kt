/*
 * While active, sets layer alpha from 0.55 to 1.0 as pulse runs 0 to 1 (0.5 gives 0.775); inactive
 * leaves alpha untouched.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class StepsPulseAlpha(
    private val active: Boolean,
    private val pulse: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        if (active) {
            layer.alpha = 0.55f + pulse.value * 0.45f
        }
    }
}
