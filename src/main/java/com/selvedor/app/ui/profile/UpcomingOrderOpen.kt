/*
 * Zero-argument click callback that passes one captured upcoming order to onOpenOrder.
 */
package com.selvedor.app.ui.profile

import com.selvedor.app.data.OrderDto

internal class UpcomingOrderOpen(private val onOpenOrder: (OrderDto) -> Unit, private val o: OrderDto) : () -> Unit {
    override fun invoke() = onOpenOrder(o)
}
