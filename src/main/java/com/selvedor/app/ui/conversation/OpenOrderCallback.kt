/*
 * Binds one order to a two-argument open callback, forwarding each boolean it receives along with
 * that order.
 */
package com.selvedor.app.ui.conversation

import com.selvedor.app.data.mock.Order

private class OpenOrderCallback(
    private val onOpen: (Order, Boolean) -> Unit,
    private val order: Order,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        onOpen(order, value)
    }
}
