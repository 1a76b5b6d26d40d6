/*
 * Renders one stop of a lazy list by index. It looks up the stop, finds its order through
 * order_id, checks whether the stop's key is in the delivered list, and then draws a StopCard.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.RepartoStopDto

private class ItemsIndexedContent(
    private val items: List<RepartoStopDto>,
    private val delivered: SnapshotStateList<String>,
    private val ordersById: MutableState<Map<String, OrderDto>>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val stop = items[index]
        val key = stopKey(stop, index)
        StopCard(
            stop = stop,
            order = ordersById.value[stop.order_id],
            delivered = key in delivered,
            onToggle = remember(delivered, key) { MarkDeliveredAction(delivered, key) },
        )
    }
}
