/*
 * Feeds three count states into the parte strip as a lazy-list item and turns its two taps into
 * employee-screen requests.
 */
package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class ParteStripItem(
    private val onOpenEmployee: (String) -> Unit,
    private val ordersInState: MutableState<Int>,
    private val confirmedState: MutableState<Int>,
    private val toDeliverState: MutableState<Int>,
) {
    /**
     * Both taps go to the same callback with the fixed keys "pedidos" and "reparto". The counts
     * are read here, so changing any of them recomposes the strip.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = ParteStrip(
        ordersIn = ordersInState.value,
        confirmed = confirmedState.value,
        toDeliver = toDeliverState.value,
        onOpenOrders = { onOpenEmployee("pedidos") },
        onOpenReparto = { onOpenEmployee("reparto") },
    )
}
