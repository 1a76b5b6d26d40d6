package com.selvedor.app.ui.conversation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

private const val MAX_INLINE_LINES = 8

// Order card bar: a horizontal pager with one card per order and a callback for the active page.
@Composable
fun OrderCardBar(
    orders: List<Order>,
    onOpen: (Order, extracted: Boolean) -> Unit,
    onConfirm: (Order) -> Unit,
    onJumpToSource: (Order) -> Unit,
    modifier: Modifier = Modifier,
    onPageSettled: (Order) -> Unit = {},
) {
    // With no orders nothing is drawn, and no pager state or effect is created.
    if (orders.isEmpty()) return
    val tokens = tokens()
    val scope = rememberCoroutineScope()
    // The page count is a lambda read on demand, so a longer or shorter orders list changes the
    // pager without recreating its state.
    val pager = rememberPagerState(pageCount = { orders.size })
    // Expanded state is shared by every page, so swiping keeps the same expanded or collapsed
    // view.
    var expanded by remember { mutableStateOf(true) }
    var settledOnce by remember { mutableStateOf(false) }
    // Notifica la página activa cuando cambia. Saltamos la primera emisión
    // (página inicial al montar).
    LaunchedEffect(pager.currentPage, orders.size) {
        // The first run of this effect is the page shown on mount, so it only arms the flag; later
        // page changes or a change in order count report the current page. getOrNull covers a page
        // index past the end after the list shrinks.
        if (!settledOnce) { settledOnce = true; return@LaunchedEffect }
        orders.getOrNull(pager.currentPage)?.let(onPageSettled)
    }
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(tokens.radius.card),
        color = tokens.color.elevated,
        border = BorderStroke(tokens.stroke.hairline, tokens.color.border),
        shadowElevation = tokens.elevation.toast,
    ) {
        // current is one-based for display, while page stays the zero-based index used for
        // scrolling.
        HorizontalPager(state = pager) { page ->
            OrderCardBarPage(
                order = orders[page],
                total = orders.size,
                current = page + 1,
                expanded = expanded,
                onToggleExpanded = { expanded = !expanded },
                onOpen = onOpen,
                onConfirm = onConfirm,
                onJumpToSource = onJumpToSource,
                onPrev = { scope.launch { pager.animateScrollToPage(page - 1) } },
                onNext = { scope.launch { pager.animateScrollToPage(page + 1) } },
            )
        }
    }
}
