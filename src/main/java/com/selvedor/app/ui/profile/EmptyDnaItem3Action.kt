package com.selvedor.app.ui.profile

import com.selvedor.app.data.OrderDto

/**
 * Click handler that reads upcoming[i] when invoked and passes that order to onOpenOrder.
 */
internal class EmptyDnaItem3Action(private val onOpenOrder: (OrderDto) -> Unit, private val upcoming: List<OrderDto>, private val i: Int) : () -> Unit {
    override fun invoke() {
        onOpenOrder.invoke(upcoming.get(i))
    }
}
