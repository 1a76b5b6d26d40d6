/*
 * Callable bound to one unit; invoking it passes that unit and state to setAddProductCardUnit.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.compose.runtime.MutableState

internal class AddProductCardUnitChoice(
    private val unit: String,
    private val unitState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setAddProductCardUnit(unitState, unit)
    }
}
