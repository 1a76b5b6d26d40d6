/*
 * Callable that forwards each edited name string, with its held state, to setAddProductCardName.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.compose.runtime.MutableState

internal class AddProductCardNameSetter(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setAddProductCardName(nameState, it)
    }
}
