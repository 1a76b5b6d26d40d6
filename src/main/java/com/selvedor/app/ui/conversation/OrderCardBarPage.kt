package com.selvedor.app.ui.conversation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders one page of an order pager as an OrderBarItem. It turns the page index into a 1-based
 * position, prev/next flags and callbacks bound to this page's order; orders must hold an entry at
 * pageIndex or the lookup throws.
 */
@Composable
internal fun OrderBarPage(
    orders: List<Order>,
    pageIndex: Int,
    expanded: MutableState<Boolean>,
    scope: CoroutineScope,
    pager: PagerState,
    onOpen: (Order, Boolean) -> Unit,
    onConfirm: (Order) -> Unit,
    onJumpToSource: (Order) -> Unit,
) {
    val order = orders[pageIndex]
    val total = orders.size
    // Shown position is 1-based: with 5 orders, pageIndex 2 displays as 3 of 5.
    val n = pageIndex + 1
    OrderBarItem(
        order = order,
        position = n,
        count = total,
        hasPrev = pageIndex > 0,
        hasNext = pageIndex < total - 1,
        expanded = expanded.value,
        onToggleExpanded = remember { { expanded.value = !expanded.value } },
        onPrev = {
            if (pageIndex > 0) {
                // Launched in the caller's scope because animateScrollToPage suspends; the guard
                // keeps the target at page 0 or above.
                scope.launch { pager.animateScrollToPage(pageIndex - 1) }
            }
        },
        onNext = {
            if (pageIndex < total - 1) {
                // The guard keeps the target at or below total - 1, the last page.
                scope.launch { pager.animateScrollToPage(pageIndex + 1) }
            }
        },
        onOpen = { onOpen(order, it) },
        onConfirm = { onConfirm(order) },
        onJumpToSource = { onJumpToSource(order) },
        // Whether any later order still needs review
        nextNeedsReview = orders.drop(pageIndex + 1)
            .any { it.status == OrderStatus.NeedsReview },
    )
}
