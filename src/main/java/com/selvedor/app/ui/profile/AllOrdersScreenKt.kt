/*
 * Shows a customer's orders full-screen, split into an upcoming section and a past section, under
 * a header with a back control and the customer's name. Both lists start empty and are filled from
 * the repository's customerOrders result for the given phone once the call succeeds. Each order
 * becomes a tappable row built from small helpers that format a date label, a product summary, a
 * computed total and a coloured status chip. Taps on rows and the back control go back to the
 * caller through the passed callbacks.
 */
package com.selvedor.app.ui.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.OrderLineDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.order.orderStatusLabel
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.dayMonth
import com.selvedor.app.util.money
import java.time.LocalDate

@Composable
fun AllOrdersScreen(
    name: String,
    phone: String,
    onBack: () -> Unit,
    onOpenOrder: (OrderDto) -> Unit = {},
) {
    // System back goes to the same onBack as the header arrow, so both exits behave alike.
    BackHandler(onBack = onBack)
    // remember keeps one repository reference across recompositions instead of calling getInstance
    // on every pass.
    val repo = remember { RocotoRepository.getInstance() }
    var upcoming by remember { mutableStateOf<List<OrderDto>>(emptyList()) }
    var past by remember { mutableStateOf<List<OrderDto>>(emptyList()) }
    // Keyed on phone, so the fetch runs again when the phone changes. It is cancelled when the
    // screen leaves composition. Any exception is caught by runCatching and leaves both lists
    // unchanged, so on first load they stay empty.
    LaunchedEffect(phone) {
        runCatching { repo.customerOrders(phone) }.getOrNull()?.let {
            upcoming = it.upcoming
            past = it.past
        }
    }
    val tokens = tokens()
    Column(Modifier.fillMaxSize().background(tokens.color.bg)) {
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(tokens.button.lg + tokens.space.sm)
                .padding(horizontal = tokens.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(tokens.button.lg).clip(CircleShape)
                    .squishClick(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    stringResource(R.string.a11y_back),
                    Modifier.size(tokens.icon.lg),
                    tint = tokens.color.fg,
                )
            }
            Spacer(Modifier.width(tokens.space.sm))
            Column {
                Text(
                    stringResource(R.string.nav_pedidos),
                    color = tokens.color.fg,
                    style = RocotoType.title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    name,
                    color = tokens.color.muted,
                    style = RocotoType.bodySm,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        androidx.compose.foundation.lazy.LazyColumn(Modifier.fillMaxSize()) {
            // The upcoming header, its group and its trailing spacer appear only when there is at
            // least one upcoming order. The past section below always renders and shows a
            // placeholder text when its list is empty.
            if (upcoming.isNotEmpty()) {
                item { SectionHeaderO("PRÓXIMOS PEDIDOS") }
                item {
                    // All rows of a section sit inside a single lazy item, so the whole group
                    // composes together rather than row by row.
                    CardGroupO {
                        // Dividers go only between rows: index 0 gets none, so three orders
                        // produce two dividers.
                        upcoming.forEachIndexed { i, o ->
                            if (i > 0) DividerO()
                            OrderRowO(o) { onOpenOrder(o) }
                        }
                    }
                }
                item { Spacer(Modifier.height(tokens.space.xl)) }
            }
            item { SectionHeaderO("PEDIDOS ANTERIORES") }
            item {
                CardGroupO {
                    if (past.isEmpty()) {
                        Text(
                            "Aún no tienes pedidos.",
                            modifier = Modifier.padding(tokens.space.lg),
                            color = tokens.color.muted,
                            style = RocotoType.body,
                        )
                    } else {
                        past.forEachIndexed { i, o ->
                            if (i > 0) DividerO()
                            OrderRowO(o) { onOpenOrder(o) }
                        }
                    }
                }
            }
            item { Spacer(Modifier.height(tokens.space.xxl + tokens.space.md)) }
        }
    }
}

@Composable
internal fun CardGroupO(content: @Composable () -> Unit) {
    // Fills the width with the surface colour so a section's rows read as one block.
    Column(Modifier.fillMaxWidth().background(tokens().color.surface)) { content() }
}

@Composable
internal fun SectionHeaderO(text: String) {
    val t = tokens()
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = t.space.xl, top = t.space.md, bottom = t.space.xs),
        color = t.color.muted,
        style = RocotoType.labelSm,
    )
}

@Composable
internal fun DividerO() {
    // The hairline rule is indented by the same xl start padding that headers and rows use, so it
    // lines up with the row text instead of the screen edge.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(start = tokens().space.xl)
            .height(tokens().stroke.hairline)
            .background(tokens().color.border),
    )
}

@Composable
internal fun OrderRowO(o: OrderDto, onClick: () -> Unit = {}) {
    val t = tokens()
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = t.space.xl, end = t.space.lg, top = t.space.md, bottom = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all width left over after the right-hand column takes
        // its natural width.
        Column(Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(t.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(dateLabelO(o), color = t.color.fg, style = RocotoType.body)
                // The recurring chip needs both the flag and a non-blank label. A recurring order
                // with a blank label shows no chip.
                if (o.recurring && o.recurring_label.isNotBlank()) ChipO(o.recurring_label, t.color.saffronText)
            }
            Spacer(Modifier.height(t.space.xxs))
            Text(
                summaryO(o),
                color = t.color.muted,
                style = RocotoType.bodySm,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.width(t.space.sm))
        Column(horizontalAlignment = Alignment.End) {
            val total = o.lines.sumOf { it.qty * (it.price ?: 0.0) }
            if (total > 0) {
                Text(money(total, false), color = t.color.fg, style = RocotoType.data)
            }
            Spacer(Modifier.height(t.space.xxs))
            ChipO(statusLabelO(o.status), statusColorO(o.status, t))
        }
    }
}

@Composable
private fun ChipO(text: String, color: Color) {
    val t = tokens()
    // The chip fills with its own colour at 12% alpha behind text drawn in the full colour.
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(t.radius.pill))
            .background(color.copy(alpha = .12f))
            .padding(horizontal = t.space.sm, vertical = t.space.xxs),
        color = color,
        style = RocotoType.labelSm,
    )
}

@Composable private fun statusLabelO(s: String): String = orderStatusLabel(s)
/**
 * Statuses not listed here, including unknown ones, fall back to the muted colour.
 */
private fun statusColorO(s: String, t: com.selvedor.app.ui.theme.RocotoTokens): Color = when (s) {
    "sent" -> t.color.green
    "preparing", "approved" -> t.color.saffronText
    "failed" -> t.color.redText
    else -> t.color.muted
}

/**
 * Each line becomes quantity, ×, then product name, joined with commas. For example, qty 2.0 with
 * item "Pan" gives "2× Pan". An order with no lines shows a dash.
 */
private fun summaryO(o: OrderDto): String =
    if (o.lines.isEmpty()) "—" else o.lines.joinToString(", ") { "${numO(it.qty)}× ${orderProductName(it)}" }

/** A line's product: the catalogue item it matched, else the customer's own words (as the line summaries read it). */
private fun orderProductName(line: OrderLineDto): String = line.item.ifBlank { line.raw_text }

/**
 * A whole value prints without decimals, so 3.0 gives "3". Any other value is formatted to one
 * decimal using the ES locale, so 1.25 is rounded to a single decimal.
 */
internal fun numO(v: Double): String = if (v == v.toLong().toDouble()) v.toLong().toString()
else String.format(ES, "%.1f", v)

// Shows the raw date text when it can't be parsed.
private fun dateLabelO(o: OrderDto): String {
    // A non-blank delivery date takes priority. Otherwise the first ten characters of created_at
    // are used, which for an ISO-8601 timestamp are its date part. That is the form
    // LocalDate.parse expects.
    val iso = o.delivery_date?.takeIf { it.isNotBlank() } ?: o.created_at.take(10)
    return runCatching { LocalDate.parse(iso).dayMonth() }.getOrDefault(iso)
}
