/*
 * Loads orders once from the repository, keeps only Approved and SentToSage ones, and lists those
 * whose delivery day equals a selected date. PedidosScreen holds all state (the loaded orders,
 * loading and error flags, the picked day and two dialog triggers) and derives from it the day's
 * sorted list and the count of agreed orders on other days. It passes these, with callbacks that
 * write back into that state, to PlainList, which draws a header, a day strip and either a status
 * message, an empty state or cards. Tapping a card opens OrderDocument, and the strip's pick
 * action opens OrdersCalendarDialog, whose choice becomes the picked day.
 */
package com.selvedor.app.ui.order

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.toDomain
import com.selvedor.app.ui.components.kit.OrderCard
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Outgoing orders, view only — only what is actually going out, grouped by its
 * delivery day: Approved and SentToSage. Other statuses stay out.
 *
 * Loaded once from the repository; shown as a plain list per day with a day
 * strip, an optional calendar pick and the order document.
 */
@Composable
fun PedidosScreen() {
    // Zone and today are remembered, so they keep their first values for as long as the screen
    // stays in composition.
    val zone = remember { ZoneId.systemDefault() }
    val today = remember { LocalDate.now(zone) }
    // Orders start empty and loading starts true, so PlainList shows the loading message until the
    // first load finishes.
    var orders by remember { mutableStateOf<List<Order>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    /** null = follow the smart default day (nearest upcoming delivery). */
    var picked by remember { mutableStateOf<LocalDate?>(null) }
    var showCalendar by remember { mutableStateOf(false) }
    var showDocument by remember { mutableStateOf<Order?>(null) }

    // On success this replaces the orders and clears any error. On any Exception it keeps the
    // previous orders and stores the message, or "error" when the message is null. The finally
    // block clears loading in both cases.
    suspend fun load() {
        try {
            orders = RocotoRepository.instance.orders().map { it.toDomain() }
            loadError = null
        } catch (e: Exception) {
            loadError = e.message ?: "error"
        } finally {
            loading = false
        }
    }
    // The Unit key runs the load once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { load() }

    // A parseable ISO delivery date wins. When it is null or fails to parse, the day falls back to
    // the local date in zone of receivedAtMillis.
    fun dayOf(o: Order): LocalDate = o.deliveryDateIso
        ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        ?: Instant.ofEpochMilli(o.receivedAtMillis).atZone(zone).toLocalDate()
    // Agreed means Approved or SentToSage; every list and count below uses only these orders.
    fun agreed(o: Order) =
        o.status == OrderStatus.Approved || o.status == OrderStatus.SentToSage

    /** Smart default: nearest delivery from today onward; else the earliest day. */
    val defaultDay = remember(orders) {
        // Say agreed orders fall yesterday and three days ahead: the second day is chosen. If
        // every agreed day is already past, the earliest of them is chosen. With no agreed orders
        // the result is null, and selected then falls back to today.
        orders.filter { agreed(it) }.map(::dayOf)
            .filter { !it.isBefore(today) }.minOrNull()
            ?: orders.filter { agreed(it) }.map(::dayOf).minOrNull()
    }
    // Once picked is set by stepping or by the calendar, the default day is no longer followed,
    // even if the orders change.
    val selected = picked ?: defaultDay ?: today

    // This is recomputed only when orders or selected change. Approved orders sort before
    // SentToSage ones, and within each group the most recently received comes first.
    val dayOrders = remember(orders, selected) {
        orders.filter { dayOf(it) == selected && agreed(it) }
            .sortedWith(
                // Approved first, newest ingest next
                compareBy<Order> { if (it.status == OrderStatus.Approved) 0 else 1 }
                    .thenByDescending { it.receivedAtMillis },
            )
    }
    /** Agreed orders on other days. */
    val othersCount = orders.count { agreed(it) && dayOf(it) != selected }

    // Prev and next step from the day shown, which may still be the default day, and store the
    // result in picked.
    PlainList(
        selectedDate = selected,
        today = today,
        loading = loading,
        error = loadError,
        orders = dayOrders,
        otherDaysCount = othersCount,
        onPrev = { picked = selected.minusDays(1) },
        onNext = { picked = selected.plusDays(1) },
        onPickDate = { showCalendar = true },
        onOpen = { showDocument = it },
    )

    // Dismiss and close both clear the order, which removes the document. The last argument
    // accepts two values and ignores both.
    showDocument?.let {
        OrderDocument(
            order = it,
            onDismiss = { showDocument = null },
            onClose = { showDocument = null },
            { _, _ -> },
        )
    }
    // Picking a date sets the day and closes the dialog in one step.
    if (showCalendar) {
        OrdersCalendarDialog(
            initial = selected,
            onDismiss = { showCalendar = false },
            onPick = { picked = it; showCalendar = false },
        )
    }
}

/** One day's agreed orders; a card opens its document. */
@Composable
private fun PlainList(
    selectedDate: LocalDate,
    today: LocalDate,
    loading: Boolean,
    error: String?,
    orders: List<Order>,
    otherDaysCount: Int,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onPickDate: () -> Unit,
    onOpen: (Order) -> Unit,
) {
    val tokens = tokens()
    Column(Modifier.fillMaxSize().background(tokens.color.bg)) {
        Surface(
            color = tokens.color.bg,
            shadowElevation = tokens.elevation.hairline,
        ) {
            // Status bar padding keeps the header row and day strip below the system status bar.
            Column(Modifier.fillMaxWidth().statusBarsPadding()) {
                Row(
                    Modifier.fillMaxWidth().height(52.dp).padding(horizontal = tokens.space.lg),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1 lets the title take the remaining width, which pushes the subtitle
                    // to the end of the row.
                    Text(
                        stringResource(R.string.nav_pedidos),
                        Modifier.weight(1f), color = tokens.color.fg,
                        style = RocotoType.title,
                    )
                    Text(
                        agreedSubtitle(orders.size, otherDaysCount),
                        color = tokens.color.muted,
                        style = RocotoType.bodySm,
                    )
                }
                OrdersDayStrip(
                    date = selectedDate,
                    today = today,
                    onPrev = onPrev,
                    onNext = onNext,
                    onPickDate = onPickDate,
                )
            }
        }
        when {
            // Loading is checked before error and error before the list, so a failed load shows
            // the failure message instead of any orders.
            loading -> Centered(stringResource(R.string.ped_loading))
            error != null -> Centered(stringResource(R.string.ped_load_failed))
            orders.isEmpty() -> EmptyAgreed(selectedDate == today, otherDaysCount)
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = tokens.space.lg, top = tokens.space.lg,
                    end = tokens.space.lg, bottom = tokens.space.huge,
                ),
                verticalArrangement = Arrangement.spacedBy(tokens.space.sm),
            ) {
                // Each card is keyed by its id. Ids must be unique within the day, because
                // LazyColumn rejects duplicate keys.
                items(orders, key = { it.id }) { o -> OrderCard(o, Modifier.squishClick { onOpen(o) }) }
            }
        }
    }
}

/** Header subtitle: this day's count, else a hint at other days, else nothing yet. */
@Composable
private fun agreedSubtitle(dayCount: Int, otherDaysCount: Int): String = when {
    // dayCount chooses the plural form and is also the formatted number. The other-days hint
    // appears only when the selected day is empty.
    dayCount > 0 -> pluralStringResource(R.plurals.ped_going_out, dayCount, dayCount)
    otherDaysCount > 0 -> stringResource(R.string.ped_none_this_day, otherDaysCount)
    else -> stringResource(R.string.ped_none_yet)
}

/**
 * Empty state for a day with no agreed orders. Both texts point to other days when any exist;
 * otherwise they use the same nothing-yet wording as the subtitle.
 */
@Composable
private fun EmptyAgreed(isToday: Boolean, otherDaysCount: Int) {
    val tokens = tokens()
    Box(
        Modifier.fillMaxSize().padding(tokens.space.xxl),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A 56 dp circle filled with surface2 sits behind the receipt icon.
            Box(
                Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(tokens.color.surface2),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.AutoMirrored.Rounded.ReceiptLong, contentDescription = null,
                    Modifier.size(tokens.icon.lg), tint = tokens.color.faint,
                )
            }
            Spacer(Modifier.height(tokens.space.lg))
            Text(
                stringResource(
                    if (otherDaysCount > 0) R.string.ped_empty_day else R.string.ped_none_yet,
                ),
                color = tokens.color.fg, textAlign = TextAlign.Center,
                style = RocotoType.heading,
            )
            Spacer(Modifier.height(tokens.space.xs))
            Text(
                stringResource(
                    if (otherDaysCount > 0) R.string.ped_empty_day_d else R.string.ped_none_yet_d,
                ),
                color = tokens.color.muted, textAlign = TextAlign.Center,
                style = RocotoType.bodySm,
            )
        }
    }
}

/**
 * Full-size box on the screen background with centered muted text, used here for the loading and
 * load-failure messages.
 */
@Composable
internal fun Centered(text: String) {
    val tokens = tokens()
    Box(
        Modifier.fillMaxSize().background(tokens.color.bg).padding(tokens.space.xxl),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = tokens.color.muted, textAlign = TextAlign.Center, style = RocotoType.body)
    }
}
