package com.selvedor.app.ui.conversation

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle

@Composable
private fun TotalRow(order: Order, alpha: Float) {
    val t = tokens()
    Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.borderStrong))
    Row(
        Modifier.fillMaxWidth().padding(vertical = t.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.order_total),
            Modifier.weight(1f),
            color = t.color.muted.copy(alpha = alpha),
            style = RocotoType.label,
        )
        // The total shown here uses the same fallback sum as the subtitle but keeps two decimals.
        Text(
            eur(order.total ?: order.lines.sumOf { it.lineTotal ?: 0.0 }),
            color = t.color.fg.copy(alpha = alpha),
            style = RocotoType.dataLg,
        )
    }
}

@Composable
private fun OpenInFullCue(remaining: Int, onClick: () -> Unit) {
    val t = tokens()
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.sm))
            .squishClick(onClick = onClick)
            .padding(vertical = t.space.sm),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(R.string.xo_open_full, remaining),
            color = t.color.saffronText,
            style = RocotoType.labelSm,
        )
    }
}

/** State prefix (unless under review), item count, short product desc and rounded total. */
private fun subtitle(order: Order, res: Resources): String {
    // An order with no lines yet shows the incoming text instead of a count.
    if (order.lines.isEmpty()) return res.getString(R.string.order_incoming)
    val items = res.getQuantityString(R.plurals.order_item_count, order.lines.size, order.lines.size)
    val desc = orderShortDesc(order)
    // A null total is rebuilt from the lines, counting a line with no total as 0, so 12.5 + null +
    // 7.5 gives 20.0.
    val total = order.total ?: order.lines.sumOf { it.lineTotal ?: 0.0 }
    // A zero or negative total drops the price part entirely; otherwise it is rounded to whole
    // euros, e.g. 1234.6 -> " · 1,235 €".
    val price = if (total > 0) " · %,.0f €".format(total) else ""
    val countDesc = if (desc.isNotBlank()) "$items · $desc" else items

    return when (order.status) {
        OrderStatus.Approved ->
            "${res.getString(R.string.order_state_confirmed)} · $countDesc$price"

        OrderStatus.SentToSage ->
            "${res.getString(R.string.order_state_sent)} · $countDesc$price"

        OrderStatus.Failed ->
            "${res.getString(R.string.order_state_failed)} · $countDesc$price"

        // Orders under review carry no state prefix, only count, description and price.
        OrderStatus.NeedsReview ->
            "$countDesc$price"
    }
}

/** First product name plus the count of the others, cut to 22 chars and an ellipsis when longer than 24. */
private fun orderShortDesc(order: Order): String {
    if (order.lines.isEmpty()) return ""
    // Blank product names are shown as "item" so the first name is never empty.
    val names = order.lines.map { it.productName.ifBlank { "item" } }
    // Two or more lines show the first name and how many others follow, e.g. "Tomate +2".
    val joined = if (names.size == 1) names.first() else "${names.first()} +${names.size - 1}"
    // Names longer than 24 chars are cut to 22 plus an ellipsis, so the result never exceeds 23
    // chars.
    return if (joined.length > 24) joined.take(22) + "…" else joined
}

/** Day label with its first letter in upper case, e.g. "Hoy". */
private fun deliveryTitle(order: Order, res: Resources): String {
    val label = orderDayLabel(order, res)
    return label.replaceFirstChar { it.uppercase() }
}

private fun orderDayLabel(order: Order, res: Resources): String {
    val zone = ZoneId.systemDefault()
    // An unparseable or missing ISO date falls back to the day the order was received, in the
    // device zone, so a bad date never throws.
    val day = order.deliveryDateIso?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        ?: Instant.ofEpochMilli(order.receivedAtMillis).atZone(zone).toLocalDate()
    val today = LocalDate.now(zone)
    return when (day) {
        today -> res.getString(R.string.day_today)
        today.plusDays(1) -> res.getString(R.string.day_tomorrow)
        today.minusDays(1) -> res.getString(R.string.day_yesterday)
        else -> day.dayOfWeek.getDisplayName(TextStyle.SHORT, ES) + " " + day.dayOfMonth
    }
}

private fun qty(v: Double, unit: String): String {
    // Whole quantities print without decimals, e.g. 3.0 -> "3", 2.5 -> "2.5"; values beyond the
    // Long range fail the equality test and take the one-decimal branch.
    val n = if (v == v.toLong().toDouble()) "${v.toLong()}" else "%.1f".format(v)
    return if (unit.isNotBlank()) "$n $unit" else n
}

private fun eur(v: Double): String = "%,.2f €".format(v)
