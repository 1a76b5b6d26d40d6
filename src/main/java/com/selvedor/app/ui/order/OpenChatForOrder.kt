/*
 * Binds an order to a chat-opening callback and passes its customer id, customer name and source
 * id in that order.
 */
package com.selvedor.app.ui.order

import com.selvedor.app.data.mock.Order

private class OpenChatForOrder(
    private val onOpenChat: (String, String, String) -> Unit,
    private val order: Order,
) : () -> Unit {
    override fun invoke() {
        onOpenChat(order.customerId, order.customerName, order.sourceId)
    }
}
