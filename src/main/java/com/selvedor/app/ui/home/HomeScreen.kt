package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvedor.app.ES
import com.selvedor.app.data.ReviewItemDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.toDomain
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.tokens
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

// Home screen: holds the screen state, loads the orders, review sheet, reparto and
// reports, and lays out the lazy list of home sections.
@Composable
fun HomeScreen(
    onOpenBrief: (String?) -> Unit,
    onOpenEmployee: (String) -> Unit,
    onOpenReports: () -> Unit = {},
    onOpenCustomers: () -> Unit = {},
    onOpenSettings: () -> Unit,
    onOpenTrackers: () -> Unit = { onOpenEmployee("trackers") },
    suggestion: TrackerSuggestion? = null,
    watching: Int? = null,
    onSuggestionAction: (TrackerSuggestion, SuggestionAction) -> Unit = { _, _ -> onOpenTrackers() },
) {
    val t = tokens()
    // `remember` so the date stays fixed across recompositions.
    val today = remember { LocalDate.now() }
    val dateLabel = remember(today) {
        // If formatting throws, the label falls back to an empty string instead of failing the
        // screen. For 5 March the pattern "d MMM" gives the day number and the short Spanish month
        // name.
        runCatching { today.format(DateTimeFormatter.ofPattern("d MMM", ES)) }.getOrDefault("")
    }

    // Figures fetched from the backend. A count is `null` until its request
    // resolves, and the tile then renders "—".
    var reloadKey by remember { mutableStateOf(0) }
    var ordersIn by remember { mutableStateOf<Int?>(null) }    // today's, count only
    var toDeliver by remember { mutableStateOf<Int?>(null) }   // count of today's reparto stops, null when there are none
    var reachable by remember { mutableStateOf(true) }
    var confirmed by remember { mutableStateOf<Int?>(null) }
    var loaded by remember { mutableStateOf(false) }
    var review by remember { mutableStateOf<List<ReviewItemDto>>(emptyList()) }
    var reports by remember { mutableStateOf(0) }

    // Bumping `reloadKey` cancels any running load and starts this block again. `today` is not
    // refreshed, so an old date keeps being used after midnight.
    LaunchedEffect(reloadKey) {
        val api = RocotoRepository.getInstance()
        val result = runCatching { api.orders().map { it.toDomain() } }
        reachable = result.isSuccess
        // On failure `ordersIn` and `confirmed` keep their earlier values, null on first load, so
        // the tiles show "—" or stale counts instead of 0.
        result.getOrNull()?.let { real ->
            // Today's pedidos, dated by receivedAtMillis; confirmed counts among those.
            val todays = real.filter { sameDay(it.receivedAtMillis, today) }
            ordersIn = todays.size
            // Counts only Approved and SentToSage among today's orders. Other statuses are left
            // out of `confirmed`.
            confirmed = todays.count {
                it.status == OrderStatus.Approved || it.status == OrderStatus.SentToSage
            }
        }
        // The review sheet is requested only after the order list loaded. If that fails, the sheet
        // is cleared rather than keeping the previous list.
        review = if (result.isSuccess) {
            runCatching { api.reviewSheet() }.getOrDefault(emptyList())
        } else {
            emptyList()
        }
        // Pedidos en reparto: today's /reparto count; 0 is kept as null.
        toDeliver = api.reparto(today.toString()).size.takeIf { it > 0 }
        runCatching { reports = api.reportInbox().size }
        // Set even when some requests failed, so the brief can show its finished state next to
        // `reachable`.
        loaded = true
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(t.color.bg),
    ) {
        HoyTopBar(onOpenTrackers)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = t.space.sm, bottom = t.space.giant),
        ) {
            item { HomeHeader(t, dateLabel) }
            item {
                HomeStats(onOpenEmployee, ordersIn, confirmed, toDeliver)
            }
            item { HomeReview(review) }
            item { HomeBrief(onOpenBrief, loaded, reachable, review, reloadKey) }
            item { HomeDivider() }
            // Suggestion row only when one exists.
            if (suggestion != null) {
                item { HomeSuggestion(suggestion, onSuggestionAction) }
            }
            item { HomeWatching(watching, onOpenTrackers) }
            item { HomeReports(onOpenReports, reports) }
            item { HomeCustomers(onOpenCustomers) }
        }
    }
}


// ===== hero (day header) =====

/** Local time-of-day greeting: mañana antes de las 12, tarde de 12 a 19, y noche después. */
@Composable
private fun HomeHeader(t: RocotoTokens, dateLabel: String) {
    // Keyed on nothing, so the greeting is fixed when the header first composes and does not
    // change if the screen stays open past 12:00 or 19:00.
    val greeting = remember {
        when (LocalTime.now().hour) {
            in 0..11 -> "Buenos días"
            in 12..18 -> "Buenas tardes"
            else -> "Buenas noches"
        }
    }
    Column(
        modifier = Modifier.padding(start = t.space.lg, end = t.space.lg, top = t.space.sm, bottom = t.space.sm),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Greeting, then the date label (d MMM) below it.
        RoText(greeting, t.type.display1, t.color.inkPrimary)
        RoText(dateLabel, t.type.body, t.color.inkSecondary)
    }
}

// ===== stats row =====

/** Today's order counts plus the bandera del día link. */
@Composable
private fun HomeStats(
    onOpenEmployee: (String) -> Unit,
    ordersIn: Int?,
    confirmed: Int?,
    toDeliver: Int?,
) {
    val t = tokens()
    var bandera by remember { mutableStateOf<BanderaDia?>(null) }

    // Runs once per composition of the stats row. A reload of the home screen does not refetch it.
    LaunchedEffect(Unit) {
        runCatching {
            // The first entry with a non-blank staff name is used, so entries without one are
            // skipped. Any failure leaves `bandera` null and the link shows "—".
            bandera = RocotoRepository.getInstance().banderaDelDia().find { it.staffName.isNotBlank() }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg),
        horizontalArrangement = Arrangement.spacedBy(t.space.sm),
    ) {
        // Pedidos entrantes: today's count; null shows "—".
        KpiCard(
            label = "Pedidos entrantes",
            value = ordersIn?.toString() ?: "—",
            ink = t.color.gulfBlue,
            modifier = Modifier.weight(1f),
    )
        // Pedidos en reparto: today's count of orders on delivery; null shows "—".
        KpiCard(
            label = "Pedidos en reparto",
            value = toDeliver?.toString() ?: "—",
            ink = t.color.gulfBlue,
            modifier = Modifier.weight(1f),
        )
        // Bandera del día: shows "—" until loaded, then opens the employee by staff name.
        NeutralStatLink(
            title = "Bandera del día",
            value = bandera?.internalName ?: "—",
            onClick = {
                val internalReady = bandera?.staffName?.isNotBlank() == true
                if (internalReady) {
                    // The `!!` holds because `internalReady` is true only when `bandera` is
                    // non-null with a non-blank name.
                    onOpenEmployee(bandera!!.staffName)
                }
            },
            modifier = Modifier.weight(1f),
        )
    }
}
