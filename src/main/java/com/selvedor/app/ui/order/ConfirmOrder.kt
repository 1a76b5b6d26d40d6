/*
 * Adapts confirmOrder to an (Order) -> Unit callback by binding the coroutine scope and the orders
 * state once at construction.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.mock.Order
import kotlinx.coroutines.CoroutineScope

private class ConfirmOrder(
    private val scope: CoroutineScope,
    private val ordersState: MutableState<List<Order>>,
) : (Order) -> Unit {
    override fun invoke(it: Order) {
        confirmOrder(scope, ordersState, it)
    }
}
