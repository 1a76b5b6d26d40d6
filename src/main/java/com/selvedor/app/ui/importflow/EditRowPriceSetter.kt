/*
 * Text-change callback that writes the price field's new value into its shared state.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.runtime.MutableState

private class EditRowPriceSetter(private val priceDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { setEditPrice(priceDelegate, it) }
}
