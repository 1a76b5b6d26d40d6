/*
 * Order click handler that accepts an order and does nothing.
 */
package com.selvedor.app.ui.profile

import com.selvedor.app.data.OrderDto

private object NoOpOrderClick : (OrderDto) -> Unit {
    override fun invoke(p1: OrderDto) = Unit
}
