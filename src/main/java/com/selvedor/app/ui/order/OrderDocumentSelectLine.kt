/*
 * When called, writes index i into skuPickerLine, which marks that line for the SKU picker.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState

internal class OrderDocumentSelectLine(
    private val skuPickerLine: MutableState<Int?>,
    private val i: Int,
) : Function0<Unit> {
    override fun invoke() {
        skuPickerLine.value = i
    }
}
