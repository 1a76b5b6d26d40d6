/*
 * Lazy list item that wraps the upcoming-orders content in a card group. It passes the shared
 * upcoming-orders state and the open-order callback. Unlike the past-orders card, it takes no
 * theme tokens.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvedor.app.data.OrderDto

private class UpcomingCardItem(
    private val upcoming: MutableState<List<OrderDto>>,
    private val onOpenOrder: (OrderDto) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        CardGroupO(UpcomingOrdersContent(upcoming = upcoming, onOpenOrder = onOpenOrder))
    }
}
