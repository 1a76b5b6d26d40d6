/*
 * Builds a demo screen where a button puts made-up orders on top of an order list and raises a
 * dismissible pill over it. NotificationsSurface holds all the state: the arrivals list, whether
 * the pill shows, and a highlight key and count. Each row works out its own highlight key from
 * that state. Tapping the pill saves the arrival count, bumps the key, hides the pill and scrolls
 * to the top, so the newest rows replay their highlight. synthesizeArrival builds each new order
 * from one of four fixed customer/product entries; the pill, row and button composables are
 * stateless and report taps through callbacks.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.data.mock.MockData
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.kit.StatusPill
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.temporaryHighlight
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * In-app notifications demo.
 *
 * Simulated arrivals are put on top of the order list and raise a quiet pill
 * at the top of the screen. Tapping the pill scrolls the list to the top and
 * briefly highlights the new rows via [Modifier.temporaryHighlight]; the close
 * button only hides the pill.
 */
@Composable
fun NotificationsSurface() {
    val t = tokens()
    val hx = rememberHaptics()
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Remembered without a key, so the seeded snapshot is taken once on first composition and kept
    // across recompositions.
    val seeded = remember { MockData.orderSnapshot() }
    // Simulated arrivals, newest first.
    val newArrivals = remember { mutableStateListOf<Order>() }
    // Keyed on the arrivals' size, so the merged list is rebuilt after each add; arrivals come
    // first. After two simulated taps it reads [ord-new-2, ord-new-1, …seeded].
    val all = remember(newArrivals.size) { newArrivals + seeded }
    var pillVisible by remember { mutableStateOf(false) }
    // Bumped on every jump so the highlight replays.
    var highlightKey by remember { mutableStateOf<Int?>(null) }
    // How many rows from the top get highlighted.
    var highlightCount by remember { mutableStateOf(0) }

    Box(modifier = Modifier.fillMaxSize().background(t.color.bg)) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                start = t.space.lg,
                top = t.space.huge,
                end = t.space.lg,
                bottom = t.space.huge,
            ),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
                    Text(
                        text = "In-app notifications never shout. A new order drops a quiet pill; " +
                            "tap it and it takes you right to the order and highlights it for a moment.",
                        color = t.color.muted,
                        style = RocotoType.bodySm,
                    )
                    // The seed is the current arrival count, so seeds run 0, 1, 2… and ids stay
                    // distinct. The pill is set visible again even if it was dismissed earlier.
                    SimulateButton(
                        onClick = {
                            newArrivals.add(0, synthesizeArrival(newArrivals.size))
                            pillVisible = true
                            hx.tick()
                        },
                    )
                }
            }

            // Row index here counts only orders; the intro item is not included, so index 0 is the
            // newest order. Keys must be unique within the list. With highlightKey 2 and
            // highlightCount 3, rows 0..2 get keys 2000, 2001 and 2002. Later rows get null. A new
            // jump changes every key, which lets the highlight replay.
            items(count = all.size, key = { all[it].id }) { index ->
                val rowHighlightKey =
                    if (highlightKey != null && index < highlightCount) highlightKey!! * 1000 + index else null
                NotificationOrderRow(order = all[index], highlightKey = rowHighlightKey)
            }
        }

        // Slides in from one full pill height above its resting place while fading, and leaves the
        // same way.
        androidx.compose.animation.AnimatedVisibility(
            visible = pillVisible,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(t.space.lg),
            enter = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut(),
        ) {
            // highlightCount takes the total number of arrivals ever simulated, not just those
            // since the last jump. With three arrivals, the top three rows light up. The key goes
            // from null to 1 on the first jump. The scroll runs in a coroutine because
            // animateScrollToItem suspends. Item 0 of the LazyColumn is the intro block, so the
            // list lands at its very top. onDismiss only hides the pill and leaves the count as it
            // is, so the next arrival shows the running total.
            NewArrivalsPill(
                count = newArrivals.size,
                onJump = {
                    highlightCount = newArrivals.size
                    highlightKey = (highlightKey ?: 0) + 1
                    pillVisible = false
                    hx.tap()
                    scope.launch { listState.animateScrollToItem(0) }
                },
                onDismiss = {
                    pillVisible = false
                    hx.tick()
                },
            )
        }
    }
}

/**
 * A single-row pill: tapping anywhere on it calls onJump. The close button at the end is a
 * separate clickable box inside that row and calls onDismiss.
 */
@Composable
private fun NewArrivalsPill(
    count: Int,
    onJump: () -> Unit,
    onDismiss: () -> Unit,
) {
    val t = tokens()
    // Only exactly one gets the singular form; 0 and 3, for example, read "0 new orders" and "3
    // new orders".
    val label = if (count == 1) "1 new order" else "$count new orders"
    Surface(
        shape = RoundedCornerShape(t.radius.pill),
        color = t.color.surface,
        shadowElevation = t.elevation.popover,
    ) {
        Row(
            modifier = Modifier
                .squishClick(onClick = onJump)
                .padding(start = t.space.md, end = t.space.xs)
                .height(t.button.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Unread dot.
            Box(
                modifier = Modifier
                    .size(t.space.sm)
                    .clip(CircleShape)
                    .background(t.color.saffron),
            )
            Spacer(Modifier.width(t.space.sm))
            Icon(
                Icons.Rounded.NotificationsActive,
                contentDescription = null,
                tint = t.color.saffronText,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.width(t.space.sm))
            Text(
                label,
                color = t.color.fg,
                style = RocotoType.label,
            )
            Spacer(Modifier.width(t.space.sm))
            Icon(
                Icons.Rounded.ArrowDownward,
                contentDescription = "View",
                tint = t.color.saffronText,
                modifier = Modifier.size(16.dp),
            )
            Spacer(Modifier.width(t.space.xs))
            Box(
                modifier = Modifier
                    .size(t.button.md)
                    .clip(CircleShape)
                    .squishClick(onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Rounded.Close,
                    contentDescription = "Dismiss",
                    tint = t.color.faint,
                    modifier = Modifier.size(18.dp),
                )
            }
        }
    }
}

/**
 * Clipping comes before the highlight and the background, so both are drawn inside the card's
 * rounded corners. The clip also limits the press feedback area.
 */
@Composable
private fun NotificationOrderRow(order: Order, highlightKey: Int?) {
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .temporaryHighlight(highlightKey)
            .background(t.color.surface)
            .squishClick(onClick = {})
            .padding(t.space.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(t.space.xxs)) {
            Text(
                order.customerName,
                color = t.color.fg,
                style = RocotoType.heading,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The line count is followed by the total, formatted in the default locale with
            // grouping and two decimals. For example, 1234.5 shows as "1,234.50 €". A null total
            // shows a dash instead.
            Text(
                "${order.lines.size} lines · ${
                    order.total?.let { "%,.2f €".format(it) } ?: "—"
                }",
                color = t.color.muted,
                style = RocotoType.dataSm,
            )
        }
        Spacer(Modifier.width(t.space.sm))
        StatusPill(status = order.status)
    }
}

/**
 * The seed is taken modulo the four options, so seed 5 picks option 1 (Mesón Peral, jamón). Every
 * result is a single kilogram line with status NeedsReview and a receive time of now. The id uses
 * seed + 1 and the source id uses the seed itself, so seed 0 gives "ord-new-1" and "ing-new-0".
 * Seeds come from a list size, so they are never negative and the index stays in range.
 */
private fun synthesizeArrival(seed: Int): Order {
    // Mock arrivals, picked deterministically off the seed.
    val options = listOf(
        Triple("cust-gil" to "Cárnicas Aldonza", "CHOR-IB-250" to "Chorizo ibérico de sarta", 8.0 to 14.2),
        Triple("cust-moreno" to "Mesón Peral", "JAM-IB-BEL" to "Jamón ibérico de bellota", 1.5 to 89.5),
        Triple("cust-ruiz" to "Casa Bermejo", "JAM-SERR-GR" to "Serrano ham gran reserva", 5.0 to 18.9),
        Triple("cust-sanjose" to "Taberna Ruano", "SALCH-IB" to "Salchichón ibérico", 4.0 to 19.4),
    )
    // Each Triple unpacks into customer (id, name), product (id, name) and amounts. In amounts,
    // the first value is the quantity in kilograms and the second is the price per unit.
    val (customer, product, amounts) = options[seed % options.size]
    return Order(
        id = "ord-new-${seed + 1}",
        customerId = customer.first,
        customerName = customer.second,
        status = OrderStatus.NeedsReview,
        lines = listOf(
            OrderLine(
                productId = product.first,
                productName = product.second,
                quantity = amounts.first,
                unit = com.selvedor.app.data.mock.Unit.Kg,
                pricePerUnit = amounts.second,
            ),
        ),
        sourceId = "ing-new-$seed",
        receivedAtMillis = System.currentTimeMillis(),
    )
}

/**
 * A pill-shaped chip. Its whole row is the tap target, and the padding sits inside the click area.
 */
@Composable
private fun SimulateButton(onClick: () -> Unit) {
    val t = tokens()
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(t.radius.pill))
            .background(t.color.surface2)
            .squishClick(onClick = onClick)
            .padding(horizontal = t.space.md, vertical = t.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Rounded.NotificationsActive,
            contentDescription = null,
            tint = t.color.muted,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(t.space.sm))
        Text("Simulate arrival", color = t.color.fg, style = RocotoType.label)
    }
}
