/*
 * Binds index i so that an updated OrderLine reaches onEditLine together with that index.
 */
package com.selvedor.app.ui.order

import com.selvedor.app.data.mock.OrderLine

internal class OrderDocumentEditLine(
    private val onEditLine: (Int, OrderLine) -> Unit,
    private val i: Int,
) : Function1<OrderLine, Unit> {
    override fun invoke(updated: OrderLine) {
        onEditLine(i, updated)
    }
}
