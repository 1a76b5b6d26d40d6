/*
 * Callable that forwards each new minimum value, with its held state, to setAddProductCardMin.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.compose.runtime.MutableState

internal class AddProductCardMinSetter(
    private val minState: MutableState<Double>,
) : (Double) -> Unit {
    override fun invoke(p1: Double) {
        setAddProductCardMin(minState, p1)
    }
}
