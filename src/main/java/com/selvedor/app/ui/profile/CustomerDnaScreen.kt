/*
 * Renders a scrolling profile of one customer from the in-memory mock store. It reads the customer
 * record and subscribes to the order and memory-fact flows, keeping only entries whose customerId
 * matches. The screen composable derives a typical order, the top product's share of orders and a
 * weekly rhythm through pure private helpers, then passes the results to kit components as keyed
 * lazy-list items. The header composable draws the avatar, name and a three-column stats strip.
 * rhythmRead expects the day indexes that rhythmDays produces, 0 to 6 with Monday as 0, matching
 * DAY_NAMES.
 */
package com.selvedor.app.ui.profile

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.mock.Customer
import com.selvedor.app.data.mock.MemoryFact
import com.selvedor.app.data.mock.MockData
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.components.kit.DnaStat
import com.selvedor.app.ui.components.kit.MemoryReceipt
import com.selvedor.app.ui.components.kit.OrderingRhythmCard
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.kit.StreakBanner
import com.selvedor.app.ui.components.kit.TopItemTile
import com.selvedor.app.ui.components.kit.TypicalLine
import com.selvedor.app.ui.components.kit.TypicalOrderTile
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials
import kotlin.math.roundToInt

/** Rocoto's growing understanding of one customer.
 *
 *  Composition:
 *    - Hero header (avatar, name, since, stats strip)
 *    - Streak banner
 *    - Ordering rhythm week strip + computed read prose
 *    - Top item card (product + share of orders)
 *    - Typical order tile (recomputed live from recent orders)
 *    - "What Rocoto remembers" section with per-fact rows
 *
 *  Data:
 *    - Reads from `MockData.customer/product` + `MockData.orders()` /
 *      `MockData.facts()` for `customerId`. The `onForget` / `onEditFact`
 *      callbacks are optional; by default forgetting goes to `MockData`
 *      and editing does nothing. */
@Composable
fun CustomerDnaScreen(
    customerId: String,
    modifier: Modifier = Modifier,
    onForget: (String) -> Unit = { MockData.forget(it) },
    onEditFact: (MemoryFact) -> Unit = {},
) {
    val tokens = tokens()
    val customer = MockData.customer(customerId)
    // An unknown id short-circuits to a centered not-found message, and the early return means no
    // order or fact collection happens for that id.
    if (customer == null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(tokens.color.bg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.cc_not_found),
                color = tokens.color.muted,
                style = RocotoType.body,
            )
        }
        return
    }
    // Both flows show an empty list until their first value is collected, so at first there is a 0
    // % share, no typical tile and the empty-memory text. The per-customer filter runs again on
    // every recomposition.
    val allOrders = MockData.orders().collectAsState(initial = emptyList()).value
    val orders = allOrders.filter { it.customerId == customerId }
    val allFacts = MockData.facts().collectAsState(initial = emptyList()).value
    val facts = allFacts.filter { it.customerId == customerId }
    // topProduct may be null, and the top tile then shows the raw topProductId instead of a name.
    val topProduct = MockData.product(customer.topProductId)
    val typicalLines = typicalLines(orders)
    // The rhythm comes only from the average cadence, not from the dates of actual orders.
    val rhythmDays = rhythmDays(customer.cadenceDays)

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(tokens.color.bg),
        contentPadding = PaddingValues(
            start = tokens.space.lg,
            top = tokens.space.xl,
            end = tokens.space.lg,
            bottom = tokens.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(tokens.space.lg),
    ) {
        // Hero header — avatar + name + stats strip
        item(key = "header") { DnaHeader(customer) }

        // Streak banner
        item(key = "streak") {
            StreakBanner(
                weeks = customer.streakWeeks,
                source = "From their orders · last ${customer.streakWeeks} weeks",
            )
        }

        // Ordering rhythm — 7-day strip with computed prose
        item(key = "rhythm") {
            OrderingRhythmCard(
                activeDays = rhythmDays,
                read = rhythmRead(customer.cadenceDays, rhythmDays),
                source = "From their orders · every ${customer.cadenceDays} days on average",
            )
        }

        // Top item — product name + share of orders containing it + descriptive line
        item(key = "top") {
            // topShare counts orders rather than lines, so a customer with the product in 3 of 4
            // orders gets the label "75 %".
            TopItemTile(
                productName = topProduct?.name ?: customer.topProductId,
                shareLabel = "${topShare(orders, customer.topProductId)} %",
                source = "Shows up in nearly every order",
            )
        }

        // Typical order — only shown when a stable pattern exists
        if (typicalLines.isNotEmpty()) {
            // The item is left out entirely rather than rendered empty, so the "typical" key
            // appears and disappears as the pattern qualifies.
            item(key = "typical") {
                TypicalOrderTile(
                    lines = typicalLines,
                    source = "What they almost always order — their \"usual\"",
                )
            }
        }

        // "What Rocoto remembers" — section label + per-fact rows
        item(key = "mem-label") {
            SectionLabel(
                text = "What Rocoto remembers",
                modifier = Modifier.padding(top = tokens.space.sm),
                count = facts.size,
            )
        }

        if (facts.isEmpty()) {
            item(key = "mem-empty") {
                Text(
                    text = "Nothing remembered about this customer yet. Once they place a couple of orders, Rocoto will start noting their pattern.",
                    color = tokens.color.muted,
                    style = RocotoType.bodySm,
                )
            }
        } else {
            // Keying rows by fact id lets a forgotten fact drop out without its neighbours taking
            // over its row state. Each callback captures the fact for its own index.
            items(facts.size, key = { facts[it].id }) { index ->
                val fact = facts[index]
                MemoryReceipt(
                    fact = fact,
                    onEdit = { onEditFact(fact) },
                    onForget = { onForget(fact.id) },
                )
            }
        }
    }
}

@Composable
private fun DnaHeader(customer: Customer) {
    val tokens = tokens()
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(tokens.color.saffronDim),
            contentAlignment = Alignment.Center,
        ) {
            // Both a blank result and the "#" string are treated as having no usable initials, and
            // the storefront icon is drawn instead.
            val initial = initials(customer.name)
            if (initial.isNotBlank() && initial != "#") {
                Text(
                    text = initial,
                    color = tokens.color.saffronText,
                    style = RocotoType.title,
                )
            } else {
                Icon(
                    imageVector = Icons.Rounded.Storefront,
                    contentDescription = null,
                    tint = tokens.color.saffronText,
                    modifier = Modifier.size(36.dp),
                )
            }
        }
        Spacer(Modifier.height(tokens.space.md))
        Text(
            text = customer.name,
            color = tokens.color.fg,
            style = RocotoType.title,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(tokens.space.xxs))
        Text(
            text = "Customer since ${customer.since} · ${customer.town}",
            color = tokens.color.muted,
            style = RocotoType.bodySm,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(tokens.space.lg))

        // Stats strip — 3 columns separated by hairline dividers
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each stat takes weight 1f so the three split the row equally, while the dividers
            // between them keep their fixed 1 dp width.
            DnaStat(
                value = customer.streakWeeks.toString(),
                key = "Streak (wks)",
                modifier = Modifier.weight(1f),
            )
            HeaderDivider()
            DnaStat(
                value = "${customer.cadenceDays} d",
                key = "Cadence",
                modifier = Modifier.weight(1f),
            )
            HeaderDivider()
            // eur0 rounds to whole euros with grouping from the default locale, so 1234.5 shows as
            // "1,235 €" in an English locale.
            DnaStat(
                value = eur0(customer.lifetimeEur),
                key = "Value",
                trend = true,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun HeaderDivider() {
    val tokens = tokens()
    // A thin 1 by 28 dp vertical bar in the border color separates the stats.
    Box(
        modifier = Modifier
            .size(width = 1.dp, height = 28.dp)
            .background(tokens.color.border),
    )
}

/** Extract the most frequent products (up to 3) across the customer's
 *  orders, each with its most common quantity. Returns an empty list
 *  when no product recurs often enough. */
private fun typicalLines(orders: List<Order>): List<TypicalLine> {
    // With no orders there is nothing to count, and the threshold below would otherwise be
    // compared against an empty map.
    if (orders.isEmpty()) return emptyList()
    val flat = orders.flatMap { it.lines }
    val byProduct = flat.groupBy { it.productId }
    // The threshold is max(2, orders.size / 2) using integer division: 5 orders need 2 lines and
    // 10 orders need 5. It counts lines, not orders, so a product listed twice in one order counts
    // twice.
    val frequent = byProduct.entries
        // Only include products with at least 2 lines and at least as many
        // lines as half the number of orders.
        .filter { it.value.size >= (maxOf(2, orders.size / 2)) }
        .sortedByDescending { it.value.size }
        .take(3)
    return frequent.map { (_, group) ->
        // Pick the most-common quantity within this product's lines.
        val qtyByCount = group.groupingBy { it.quantity }.eachCount()
        // groupBy never produces an empty group, so at least one count exists and the non-null
        // assertion holds. On a tie, maxByOrNull keeps the first maximal entry it meets.
        val modalQty = qtyByCount.entries.maxByOrNull { it.value }!!.key
        // The name and unit are taken from the group's first line, so the lines of one productId
        // are assumed to agree on both.
        TypicalLine(
            productName = group.first().productName,
            quantityLabel = qtyLabel(modalQty, group.first().unit),
        )
    }
}

/** Share of orders (in percent) that include this product, for the
 *  "Top item" card. */
private fun topShare(orders: List<Order>, topProductId: String): Int {
    if (orders.isEmpty()) return 0
    // Duplicate lines inside one order still count that order once.
    val withProduct = orders.count { o -> o.lines.any { it.productId == topProductId } }
    // With 2 of 3 orders the ratio is 66.67, which rounds to 67. coerceIn keeps the result between
    // 0 and 100.
    return ((withProduct.toDouble() / orders.size) * 100).roundToInt().coerceIn(0, 100)
}

/** Map cadence-days → a weekly activity set (rule of thumb). */
private fun rhythmDays(cadenceDays: Int): Set<Int> = when {
    // The thresholds are checked in order, so a cadence of 7 gives Tuesday and Friday and any
    // cadence of 12 or more gives Monday alone.
    cadenceDays <= 4 -> setOf(0, 2, 4)      // Mon, Wed, Fri
    cadenceDays <= 7 -> setOf(1, 4)         // Tue, Fri
    cadenceDays <= 11 -> setOf(2)           // Wed
    else -> setOf(0)                        // Mon
}

/**
 * The index is the day number used by rhythmDays, with Monday at 0 and Sunday at 6.
 */
private val DAY_NAMES = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")

private fun rhythmRead(cadenceDays: Int, days: Set<Int>): String {
    // Sorting puts the names in week order regardless of the set's iteration order.
    val dayNames = days.sorted().map { DAY_NAMES[it] }
    val phrase = when (dayNames.size) {
        // The size decides the phrasing. Three or more days use the last branch, so {0, 2, 4}
        // reads "Monday, Wednesday and Friday" with no "every".
        0 -> "every $cadenceDays days"
        1 -> "every ${dayNames[0]}"
        2 -> "every ${dayNames[0]} and ${dayNames[1]}"
        else -> dayNames.dropLast(1).joinToString(", ") + " and " + dayNames.last()
    }
    // Only the first character is capitalized, which turns "every Tuesday and Friday" into "Every
    // Tuesday and Friday".
    return phrase.replaceFirstChar { it.uppercase() }
}

private fun qtyLabel(v: Double, unit: com.selvedor.app.data.mock.Unit): String {
    // Whole quantities print without decimals and others with one decimal place, so 2.0 gives "2"
    // and 1.5 gives "1.5". The decimal separator follows the default locale.
    val n = if (v == v.toLong().toDouble()) v.toLong().toString() else "%.1f".format(v)
    // Any unit other than Kg is labeled "ea".
    val u = if (unit == com.selvedor.app.data.mock.Unit.Kg) "kg" else "ea"
    return "$n $u"
}

/**
 * The "," flag groups thousands and ".0" drops the cents, using the default locale.
 */
private fun eur0(v: Double): String = "%,.0f €".format(v)
