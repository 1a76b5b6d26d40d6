/*
 * Binds one order to a confirm callback, giving a no-argument action that confirms that order.
 */
package com.selvedor.app.ui.conversation

import com.selvedor.app.data.mock.Order

private class ConfirmOrderAction(
    private val onConfirm: (Order) -> Unit,
    private val order: Order,
) : () -> Unit {
    override fun invoke() {
        onConfirm(order)
    }
}
