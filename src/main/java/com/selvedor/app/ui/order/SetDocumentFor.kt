/*
 * Adapts setDocumentFor to a two-argument callback by packing the order and its confirmed flag
 * into one pair.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.mock.Order

private class SetDocumentFor(
    private val documentForState: MutableState<Pair<Order, Boolean>?>,
) : (Order, Boolean) -> Unit {
    override fun invoke(o: Order, confirmed: Boolean) {
        setDocumentFor(documentForState, o to confirmed)
    }
}
