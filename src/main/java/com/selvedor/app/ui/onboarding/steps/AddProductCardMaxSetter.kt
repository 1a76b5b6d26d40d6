/*
 * Callable that forwards each new maximum value, with its held state, to setAddProductCardMax.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.compose.runtime.MutableState

internal class AddProductCardMaxSetter(
    private val maxState: MutableState<Double>,
) : (Double) -> Unit {
    override fun invoke(p1: Double) {
        setAddProductCardMax(maxState, p1)
    }
}
