/*
 * Per-index lazy-list item that draws upcoming[i] as an UpcomingOrderRow, with a click action
 * bound to the same list and index.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.data.OrderDto

internal class EmptyDnaItem3(private val upcoming: List<OrderDto>, private val onOpenOrder: (OrderDto) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        UpcomingOrderRow(upcoming.get(i), EmptyDnaItem3Action(onOpenOrder, upcoming, i))
    }
}
