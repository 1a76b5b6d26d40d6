/*
 * Builds a manual WizardProductDto from the four card states when invoked and passes it to onAdd.
 * The name is read and trimmed twice, once for each field.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.WizardProductDto

internal class AddProductCardSubmit(
    private val onAdd: (WizardProductDto) -> Unit,
    private val nameState: MutableState<String>,
    private val unitState: MutableState<String>,
    private val minState: MutableState<Double>,
    private val maxState: MutableState<Double>,
) : () -> Unit {
    override fun invoke() {
        onAdd(
            WizardProductDto(
                sku_id = getAddProductCardName(nameState).trim(),
                name = getAddProductCardName(nameState).trim(),
                unit = getAddProductCardUnit(unitState),
                min = getAddProductCardMin(minState),
                max = getAddProductCardMax(maxState),
                source = "manual",
            )
        )
    }
}
