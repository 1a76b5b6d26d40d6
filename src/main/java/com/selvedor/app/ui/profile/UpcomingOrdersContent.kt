/*
 * Renders one row per upcoming order from shared state, with dividers only between rows. Each
 * row's click forwards its order to onOpenOrder. An empty list renders nothing, because there is
 * no placeholder branch.
 */
package com.selvedor.app.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvedor.app.data.OrderDto

internal class UpcomingOrdersContent(
    private val upcoming: MutableState<List<OrderDto>>,
    private val onOpenOrder: (OrderDto) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        upcoming.value.forEachIndexed { i, o ->
            OrderRowO(o = o, onClick = UpcomingOrderOpen(onOpenOrder = onOpenOrder, o = o))
            if (i < upcoming.value.lastIndex) DividerO()
        }
    }
}
