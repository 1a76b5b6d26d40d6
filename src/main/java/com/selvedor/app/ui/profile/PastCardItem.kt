/*
 * Lazy list item that wraps the past-orders content in a card group. It hands on the theme tokens,
 * the shared past-orders state and the open-order callback unchanged.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvedor.app.data.OrderDto
import com.selvedor.app.ui.theme.RocotoTokens

private class PastCardItem(
    private val t: RocotoTokens,
    private val past: MutableState<List<OrderDto>>,
    private val onOpenOrder: (OrderDto) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        CardGroupO(PastOrdersContent(t = t, past = past, onOpenOrder = onOpenOrder))
    }
}
