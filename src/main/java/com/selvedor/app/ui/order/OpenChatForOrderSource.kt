/*
 * Adapts chat opening to an (Order) -> Unit callback. The Order passed to invoke is not read: the
 * order captured at construction supplies all three values.
 */
package com.selvedor.app.ui.order

import com.selvedor.app.data.mock.Order

private class OpenChatForOrderSource(
    private val onOpenChat: (String, String, String) -> Unit,
    private val order: Order,
) : (Order) -> Unit {
    override fun invoke(it: Order) {
        onOpenChat(order.customerId, order.customerName, order.sourceId)
    }
}
