package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.toDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun MutableState<List<Order>>.getOrders() = value

private fun MutableState<List<com.selvedor.app.data.BasketRequestDto>>.getBaskets() = value

private fun MutableState<Boolean>.getLoading() = value

/**
 * Writes straight to the state value, so readers of it recompose with the new flag.
 */
private fun MutableState<Boolean>.setLoading(value: Boolean) {
    this.value = value
}

private fun MutableState<Map<String, List<MessageDto>>>.getMessages() = value

private fun MutableState<Pair<Order, Boolean>?>.getPendingOrder() = value

private fun MutableState<Pair<MessageDto, String>?>.getPendingMessage() = value

private fun MutableState<Pair<String, String>?>.getPendingSummary() = value

private fun MutableState<Map<String, CallLocationDto>>.getCallLocations() = value

private fun MutableState<BriefSource>.getBriefSource() = value

private suspend fun loadOrders(
    orders: MutableState<List<Order>>,
    loading: MutableState<Boolean>
) {
    // Any exception from the repository or from mapping is caught here, so loading always ends.
    val live = runCatching {
        val repo = RocotoRepository.getInstance()
        repo.orders().map { it.toDomain() }
    }
    // On failure the current orders are kept.
    orders.setOrders(live.getOrNull() ?: orders.getOrders())
    // Cleared on success and on failure alike, so a spinner cannot stay up after an error.
    loading.setLoading(false)
}

private fun confirmOrder(
    scope: CoroutineScope,
    orders: MutableState<List<Order>>,
    order: Order
) {
    // Update locally first; the server result is not used.
    orders.setOrders(orders.getOrders().map { o ->
        if (o.id == order.id) o.copy(status = OrderStatus.Approved) else o
    })
    // The local status change is never rolled back, even when this call fails.
    scope.launch {
        val id = order.id
        runCatching {
            RocotoRepository.getInstance().setOrderStatus(id, "approved")
        }
    }
}

/**
 * Marks the basket accepted locally, then sends the accept call with the basket's version; a
 * failed call leaves the local "accepted" status in place.
 */
private fun acceptBasket(
    scope: CoroutineScope,
    baskets: MutableState<List<com.selvedor.app.data.BasketRequestDto>>,
    b: com.selvedor.app.data.BasketRequestDto
) {
    baskets.setBaskets(baskets.getBaskets().map { x ->
        if (x.id == b.id) x.copy(status = "accepted") else x
    })
    scope.launch {
        val updated = runCatching {
            RocotoRepository.getInstance().acceptBasket(b.id, b.version)
        }.getOrNull()
        // Replace the local entry with the server's copy when the call succeeds.
        if (updated != null) {
            // Matches on the returned id, so a basket removed from the list meanwhile is not added
            // back.
            baskets.setBaskets(baskets.getBaskets().map { x -> if (x.id == updated.id) updated else x })
        }
    }
}

private fun MutableState<Boolean>.getSubmitting() = value

private fun MutableState<Boolean>.setSubmitting(value: Boolean) {
    this.value = value
}

private fun MutableState<Order?>.getSelectedOrder() = value
