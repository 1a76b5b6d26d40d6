/*
 * Builds the home tab in Compose, from a top bar down to a lazy list of sections, plus helpers
 * such as the parte strip, exceptions block, suggestion card and tail rows that other screens can
 * reuse. HomeScreen owns the figures as remembered state and fills them in one LaunchedEffect that
 * calls the repository in turn: orders, then the review sheet, then reparto, then the report
 * inbox. It passes that state down to the section composables. Each figure stays null until its
 * request succeeds and renders as "—" meanwhile. Bumping reloadKey reruns the whole load.
 */
package com.selvedor.app.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.snap
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Visibility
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.ReviewItemDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.partyName
import com.selvedor.app.data.toDomain
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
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
    // Design tokens for this composition. Colours, spacing and motion below are read from them
    // rather than hard-coded.
    val t = tokens()
    // `remember` so the date stays fixed across recompositions.
    val today = remember { LocalDate.now() }
    // Keyed on today, so the label is formatted once. If formatting throws, the label falls back
    // to an empty string instead of crashing the header.
    val dateLabel = remember(today) {
        runCatching { today.format(DateTimeFormatter.ofPattern("d MMM", ES)) }.getOrDefault("")
    }

    // Figures fetched from the backend. A count is `null` until its request
    // resolves, and the tile then renders "—".
    val reloadKey = remember { mutableStateOf(0) }
    // These vars are only ever assigned, never reset. If a later reload fails, the tiles keep
    // showing the last successful counts.
    var ordersIn by remember { mutableStateOf<Int?>(null) }    // today's, count only
    var toDeliver by remember { mutableStateOf<Int?>(null) }   // count of today's reparto stops, null when there are none
    // Starts true so the first frame does not show the offline state before any request has run.
    // Only the orders call decides its value.
    val reachable = remember { mutableStateOf(true) }
    var confirmed by remember { mutableStateOf<Int?>(null) }
    // Set to true once the effect body reaches its end, and never set back to false here.
    val loaded = remember { mutableStateOf(false) }
    // Passed as the State object itself, not its value, so the sections that receive it read the
    // latest list on their own recomposition.
    val review = remember { mutableStateOf<List<ReviewItemDto>>(emptyList()) }
    val reports = remember { mutableStateOf(0) }

    // Any change to reloadKey.value cancels a running load and starts this block again, which is
    // how a retry re-fetches everything. The calls run one after another in this order.
    LaunchedEffect(reloadKey.value) {
        val api = RocotoRepository.getInstance()
        // Failures are caught rather than thrown, so a network error becomes result.isFailure and
        // flips reachable to false, and the screen still renders.
        val result = runCatching { api.orders().map { it.toDomain() } }
        reachable.value = result.isSuccess
        // Counts are only updated on success. For example, 5 orders received today, of which 2 are
        // Approved and 1 is SentToSage, give ordersIn = 5 and confirmed = 3.
        result.getOrNull()?.let { real ->
            // Today's pedidos, dated by receivedAtMillis; confirmed counts among those.
            val todays = real.filter { sameDay(it.receivedAtMillis, today) }
            ordersIn = todays.size
            confirmed = todays.count {
                it.status == OrderStatus.Approved || it.status == OrderStatus.SentToSage
            }
        }
        // The review sheet is fetched only when the orders call succeeded. After a failed orders
        // call the list is cleared, and a failed review call alone also yields an empty list.
        review.value = if (result.isSuccess) {
            runCatching { api.reviewSheet() }.getOrDefault(emptyList())
        } else {
            emptyList()
        }
        // Pedidos en reparto: today's /reparto count; 0 is kept as null.
        runCatching { toDeliver = api.reparto(today.toString()).size.takeIf { it > 0 } }
        // Each of these last two calls has its own runCatching, so a failed reparto or report
        // request leaves its previous value and does not stop loaded from being set.
        runCatching { reports.value = api.reportInbox().size }
        // Set last, after every request has returned or failed, so anything keyed on loaded sees
        // the final reachable and review values in the same pass.
        loaded.value = true
    }

    // The top bar sits outside the LazyColumn, so it stays fixed while the sections scroll under
    // it.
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
            // Each section is its own lazy item, and the order here is the on-screen order from
            // top to bottom.
            item { HomeHeader(t, dateLabel) }
            item {
                HomeStats(onOpenEmployee, ordersIn, confirmed, toDeliver)
            }
            item { HomeReview(review) }
            item { HomeBrief(onOpenBrief, loaded, reachable, review, reloadKey) }
            item { HomeDivider() }
            // Suggestion row only when one exists.
            if (suggestion != null) {
                // The item is added only in the non-null branch, so a missing suggestion leaves no
                // empty gap in the list.
                item { HomeSuggestion(suggestion, onSuggestionAction) }
            }
            item { HomeWatching(watching, onOpenTrackers) }
            // Receives the reports State; the count starts at 0 and becomes the inbox size once
            // its request succeeds.
            item { HomeReports(onOpenReports, reports) }
            item { HomeCustomers(onOpenCustomers) }
        }
    }
}


// ===== hero (day header) =====

/** Local time-of-day greeting: mañana antes de las 12, tarde de 12 a 19, y noche después. */
@Composable
private fun HomeHeader(t: RocotoTokens, dateLabel: String) {
    // Remembered without a key, so the greeting is fixed when the header first composes and does
    // not change as the hour passes. At 18:30 the hour is 18 and the greeting is "Buenas tardes";
    // at 19:05 it is "Buenas noches".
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
        RoText(greeting, RocotoType.display, t.color.inkPrimary)
        // Shows the label formatted in HomeScreen, which can be empty if formatting failed.
        RoText(dateLabel, RocotoType.body, t.color.inkSecondary)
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
    // Null until the request succeeds, and stays null if the request fails or no entry has a staff
    // name.
    var bandera by remember { mutableStateOf<BanderaDia?>(null) }

    // Keyed on Unit, so this runs once when the stats row enters composition. It does not rerun
    // when HomeScreen's reloadKey changes.
    LaunchedEffect(Unit) {
        runCatching {
            // Picks the first entry whose staffName is not blank, because the click handler below
            // opens the employee by that name.
            bandera = RocotoRepository.getInstance().banderaDelDia().find { it.staffName.isNotBlank() }
        }
    }

    // Each of the three children takes weight 1f, so they split the row width evenly with space.sm
    // between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg),
        horizontalArrangement = Arrangement.spacedBy(t.space.sm),
    ) {
        // Pedidos entrantes: today's count; null shows "—". Opens the orders list, as ParteStrip does.
        KpiCard(
            label = "Pedidos entrantes",
            value = ordersIn?.toString() ?: "—",
            ink = t.color.gulfBlue,
            modifier = Modifier.weight(1f),
            onClick = { onOpenEmployee("pedidos") },
    )
        // Pedidos en reparto: today's count of orders on delivery; null shows "—". Opens the reparto screen.
        KpiCard(
            label = "Pedidos en reparto",
            value = toDeliver?.toString() ?: "—",
            ink = t.color.gulfBlue,
            modifier = Modifier.weight(1f),
            onClick = { onOpenEmployee("reparto") },
        )
        // Bandera del día: shows "—" until loaded, then opens the employee by staff name.
        NeutralStatLink(
            title = "Bandera del día",
            value = bandera?.internalName ?: "—",
            onClick = {
                val internalReady = bandera?.staffName?.isNotBlank() == true
                if (internalReady) {
                    // Only reached when the check above found a non-blank staffName, so tapping
                    // while bandera is still null does nothing.
                    onOpenEmployee(bandera!!.staffName)
                }
            },
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Fixed header with the screen title on the left and a pill-shaped link to the trackers screen on
 * the right.
 */
@Composable
private fun HoyTopBar(onOpenTrackers: () -> Unit) {
  val tk = tokens()
  Surface(
    color = tk.color.bg,
    shadowElevation = tk.elevation.hairline,
  ) {
    // Status-bar insets are padded inside the surface so its background
    // paints behind the status bar.
    Row(
      Modifier
        .fillMaxWidth()
        .statusBarsPadding()
        .height(tk.button.lg + tk.space.sm)
        .padding(start = tk.space.lg, end = tk.space.md),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Weight 1f lets the title take all the width the trackers pill leaves, which pushes the
      // pill to the end of the row.
      Text(
        stringResource(R.string.nav_hoy),
        style = RocotoType.title,
        color = tk.color.fg,
        modifier = Modifier.weight(1f),
      )
      // Entry to the trackers screen; the outer box gives a large touch
      // target around the smaller outlined pill.
      Box(
        Modifier
          .height(tk.button.lg)
          .clip(RoundedCornerShape(tk.radius.pill))
          .squishClick(onClick = onOpenTrackers),
        contentAlignment = Alignment.Center,
      ) {
        // The visible pill is button.sm tall and sits centred inside the button.lg box, so a tap
        // just outside the outline still counts.
        Row(
          Modifier
            .height(tk.button.sm)
            .clip(RoundedCornerShape(tk.radius.pill))
            .border(
              BorderStroke(tk.stroke.hairline, tk.color.borderStrong),
              RoundedCornerShape(tk.radius.pill),
            )
            .padding(horizontal = tk.space.md),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // contentDescription is null because the trackers title text next to the icon already
          // labels the control.
          Icon(
            Icons.Rounded.Visibility,
            contentDescription = null,
            modifier = Modifier.size(tk.icon.sm),
            tint = tk.color.fg,
          )
          // Small gap so the icon and the label read as one unit.
          Spacer(Modifier.width(tk.space.xs))
          Text(
            stringResource(R.string.trk_title),
            style = RocotoType.labelSm,
            color = tk.color.fg,
          )
        }
      }
    }
  }
}

// Section label: a text line with an optional count badge
// and optional trailing content.
@Composable
internal fun SectionLabel(
    text: String,
    count: Int = 0,
    trailing: (@Composable () -> Unit)? = null,
) {
    // A count of 0 or below keeps the faint colour and draws no badge. Any positive count switches
    // the text to saffron and shows the number in a pill.
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = t.space.lg, end = t.space.lg, top = t.space.xl, bottom = t.space.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text,
            style = RocotoType.labelSm,
            color = if (count > 0) t.color.saffronText else t.color.faint,
        )
        if (count > 0) {
            Spacer(Modifier.width(t.space.sm))
            Box(
                Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(t.color.saffron)
                    .padding(horizontal = t.space.sm, vertical = t.space.xxs),
            ) {
                Text(count.toString(), style = RocotoType.dataSm, color = t.color.onSaffron)
            }
        }
        // The weighted spacer takes the leftover width, so trailing content always lines up
        // against the end edge.
        Spacer(Modifier.weight(1f))
        trailing?.invoke()
    }
}

// Strip of incoming, confirmed and to-deliver figures; shows a note when no orders came in.
@Composable
internal fun ParteStrip(
    ordersIn: Int?,
    confirmed: Int?,
    toDeliver: Int?,
    onOpenOrders: () -> Unit,
    onOpenReparto: () -> Unit,
) {
    // Horizontal padding sits on the outer column, so the strip and the note below it share the
    // same inset.
    val t = tokens()
    Column(Modifier.fillMaxWidth().padding(horizontal = t.space.lg)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.surface2)
                .border(BorderStroke(t.stroke.hairline, t.color.border), RoundedCornerShape(t.radius.card)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each figure has weight 1f, so the three split the card evenly. Incoming and
            // confirmed both open the orders list; only the third opens reparto.
            Figure(ordersIn, stringResource(R.string.home_fig_in), Modifier.weight(1f), onOpenOrders)
            FigureDivider()
            Figure(confirmed, stringResource(R.string.home_fig_confirmed), Modifier.weight(1f), onOpenOrders)
            FigureDivider()
            Figure(toDeliver, stringResource(R.string.home_fig_deliver), Modifier.weight(1f), onOpenReparto)
        }
        // The check is for exactly 0, not null. While the count is still loading (null) no note
        // appears; once the count is 0 the "none today" caption is shown.
        if (ordersIn == 0) {
            Spacer(Modifier.height(t.space.sm))
            Text(stringResource(R.string.home_none_today), style = RocotoType.caption, color = t.color.muted)
        }
    }
}

/**
 * One tappable column in the strip: a large number, or "—" when the value is null, above a
 * one-line caption.
 */
@Composable
private fun Figure(value: Int?, label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val t = tokens()
    Column(
        modifier
            .clip(RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onClick)
            .padding(horizontal = t.space.sm, vertical = t.space.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null value renders "—" rather than 0, so "not loaded yet" is told apart from a real
        // zero.
        Text(value?.toString() ?: "—", style = RocotoType.dataLg, color = t.color.fg)
        Spacer(Modifier.height(t.space.xxs))
        // Limited to one line with an ellipsis, so a long label cannot push its column taller than
        // the others.
        Text(
            label,
            style = RocotoType.caption,
            color = t.color.muted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Thin vertical rule between figures: hairline stroke wide and space.xxxl tall, drawn in the
 * border colour.
 */
@Composable
private fun FigureDivider() {
    val t = tokens()
    Box(
        Modifier
            .width(t.stroke.hairline)
            .height(t.space.xxxl)
            .background(t.color.border)
    )
}

// ---- exceptions ----

@Composable
fun ExceptionsSection(
    loaded: Boolean,
    reachable: Boolean,
    review: List<ReviewItemDto>,
    onRetry: () -> Unit,
    onOpenRow: (String) -> Unit,
) {
    // Shows a loading caption, then fades the body in once loaded. The body is an offline card, an
    // all-clear card, or one row per review item, picked in that order.
    val t = tokens()
    val reduced = reducedMotion()
    // With reduced motion both specs become snap, so the section appears at once without fade or
    // slide.
    val fadeSpec = if (reduced) snap<Float>() else t.motion.standardOf<Float>()
    val slideSpec = if (reduced) snap<IntOffset>() else t.motion.standardOf<IntOffset>()

    // Caption shown until the section is loaded.
    if (!loaded) QuietLine(stringResource(R.string.onb_one_moment))

    // The enter slide starts a quarter of the content's height below its final place. For a 200 px
    // tall column it starts 50 px lower and moves up as it fades in.
    AnimatedVisibility(
        visible = loaded,
        enter = fadeIn(fadeSpec) + slideInVertically(slideSpec) { it / 4 },
        exit = fadeOut(fadeSpec),
    ) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(t.space.xs)) {
            when {
                // Being offline takes priority over the review list: when the orders call failed,
                // the offline card is shown even if the list is empty.
                !reachable -> NoConnection(onRetry)
                review.isEmpty() -> NothingToDecide()
                else -> review.forEach { dto ->
                    val onClick = remember(onOpenRow, dto) { OpenOrderRow(onOpenRow, dto) }
                    // The handler passed here comes from the remember call just above, keyed on
                    // the callback and the row's dto, so it is only rebuilt when either one
                    // changes.
                    ExceptionRow(dto, onClick)
                }
            }
        }
    }
}

/**
 * One tappable exception row: initials badge, party name, optional seeded tag,
 * why line, and a chevron affordance hinting it navigates.
 */
@Composable
private fun ExceptionRow(row: ReviewItemDto, onClick: () -> Unit) {
    // The token groups are pulled into locals only to shorten the repeated lookups below.
    val tokens = tokens()
    val colors = tokens.color
    val spacing = tokens.space
    val radius = tokens.radius
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = spacing.lg)
            .clip(RoundedCornerShape(radius.card))
            .background(colors.elevated)
            .border(BorderStroke(tokens.stroke.hairline, colors.border), RoundedCornerShape(radius.card))
            .squishClick(onClick = onClick)
            .padding(spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(tokens.button.md)
                .clip(CircleShape)
                .background(colors.saffronDim),
            contentAlignment = Alignment.Center,
        ) {
            // The circle shows initials taken from the party name, the same text as the heading
            // next to it.
            Text(
                text = row.partyName.initials(),
                style = RocotoType.labelSm,
                color = colors.saffronText,
            )
        }
        Spacer(Modifier.width(spacing.md))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a short name stay at its natural width so the
                // seeded tag sits right after it. A long name shrinks and gets an ellipsis instead
                // of pushing the tag off the row.
                Text(
                    text = row.partyName,
                    style = RocotoType.heading,
                    color = colors.fg,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // The tag appears only for rows whose seeded flag is true; for other rows neither
                // the tag nor its spacer is added.
                if (row.seeded) {
                    Spacer(Modifier.width(spacing.xs))
                    Text(
                        text = stringResource(R.string.review_seeded),
                        style = RocotoType.labelSm,
                        color = colors.muted,
                        modifier = Modifier
                            .clip(RoundedCornerShape(radius.pill))
                            .background(colors.surface2)
                            .padding(horizontal = spacing.xs, vertical = spacing.xxs),
                    )
                }
            }
            // A blank why string drops both the text and its spacer, so the row does not keep an
            // empty second line.
            if (row.why.isNotBlank()) {
                Spacer(Modifier.height(spacing.xxs))
                Text(
                    text = row.why,
                    style = RocotoType.bodySm,
                    color = colors.fg,
                )
            }
        }
        Spacer(Modifier.width(spacing.sm))
        // contentDescription is null because the chevron is only a visual hint; the whole row is
        // the click target.
        Icon(
            imageVector = Icons.Rounded.ChevronRight,
            contentDescription = null,
            tint = colors.faint,
            modifier = Modifier.size(tokens.icon.md),
        )
    }
}

// Empty-state card for when there is nothing left to decide. It uses the theme
// tokens for its spacing, colours and type, and draws a green check mark above
// a title and a description.
@Composable
private fun NothingToDecide() {
    val t = tokens()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg)
            .clip(RoundedCornerShape(t.radius.sheet))
            .background(t.color.elevated)
            .border(BorderStroke(t.stroke.hairline, t.color.border), RoundedCornerShape(t.radius.sheet))
            .padding(t.space.xl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The check sits in a green circle the same size as the initials badge on exception rows.
        Box(
            Modifier.size(t.button.md).clip(CircleShape).background(t.color.greenDim),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(t.icon.md), tint = t.color.greenText)
        }
        Spacer(Modifier.height(t.space.lg))
        Text(text = stringResource(R.string.home_clear_t), color = t.color.fg, style = RocotoType.display)
        Spacer(Modifier.height(t.space.sm))
        Text(text = stringResource(R.string.home_clear_d), color = t.color.muted, style = RocotoType.bodySm)
    }
}

// ── Conexión perdida ────────────────────────────────────────────────────────

@Composable
private fun NoConnection(onRetry: () -> Unit) {
    // Offline card with a short explanation and a saffron retry pill. Tapping the pill plays a
    // haptic tap and then calls onRetry.
    val tokens = tokens()
    val haptics = rememberHaptics()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.space.lg)
            .clip(RoundedCornerShape(tokens.radius.card))
            .background(tokens.color.surface2)
            .border(BorderStroke(tokens.stroke.hairline, tokens.color.border), RoundedCornerShape(tokens.radius.card))
            .padding(tokens.space.lg),
    ) {
        Text(stringResource(R.string.state_offline), color = tokens.color.fg, style = RocotoType.heading)
        Spacer(Modifier.height(tokens.space.xxs))
        Text(
            stringResource(R.string.home_retry_d),
            color = tokens.color.muted,
            style = RocotoType.bodySm,
        )
        Spacer(Modifier.height(tokens.space.md))
        // Remembered against haptics and onRetry, so the lambda is only rebuilt when one of them
        // changes. The haptic fires before the retry starts.
        val onClick = remember(haptics, onRetry) { { haptics.tap(); onRetry() } }
        // Size, clip and background are applied before the click modifier, and the inner padding
        // after it, so the whole pill, padding included, responds to taps.
        Box(
            modifier = Modifier
                .then(
                    Modifier
                        .height(tokens.button.md)
                        .clip(RoundedCornerShape(tokens.radius.pill))
                        .background(tokens.color.saffron)
                )
                .squishClick(onClick = onClick)
                .padding(horizontal = tokens.space.lg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                stringResource(R.string.act_retry),
                color = tokens.color.onSaffron,
                style = RocotoType.label,
            )
        }
    }
}

/**
 * Muted one-line caption using the same inset as the other sections. ExceptionsSection shows it
 * while loading.
 */
@Composable
private fun QuietLine(text: String) {
    val tokens = tokens()
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = tokens.space.lg, vertical = tokens.space.sm),
        color = tokens.color.muted,
        style = RocotoType.bodySm,
    )
}

/** Card for a tracker suggestion: title, optional detail and the write / see / ignore pills. */
@Composable
fun SuggestionCard(suggestion: TrackerSuggestion, onAction: (SuggestionAction) -> Unit) {
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.card)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg)
            .clip(shape)
            .background(t.color.elevated)
            .border(t.stroke.hairline, t.color.border, shape)
            .padding(t.space.lg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = suggestion.title,
            style = RocotoType.heading,
            color = t.color.fg
        )
        // A blank detail leaves out both the text and its spacer, so a title-only card stays
        // compact.
        if (suggestion.detail.isNotBlank()) {
            Spacer(Modifier.height(t.space.xxs))
            Text(
                text = suggestion.detail,
                style = RocotoType.bodySm,
                color = t.color.muted
            )
        }
        Spacer(Modifier.height(t.space.md))
        // Three pills in a fixed order. Only the write pill is primary, and each one sends its own
        // SuggestionAction to onAction.
        Row(horizontalArrangement = Arrangement.spacedBy(t.space.sm), verticalAlignment = Alignment.Top) {
            VerbPill(stringResource(R.string.trk_act_write), primary = true) {
                onAction(SuggestionAction.Escribir)
            }
            VerbPill(stringResource(R.string.trk_act_see), primary = false) {
                onAction(SuggestionAction.Ver)
            }
            VerbPill(stringResource(R.string.trk_act_ignore), primary = false) {
                onAction(SuggestionAction.Ignorar)
            }
        }
    }
}

/**
 * Small pill button: saffron with on-saffron text when primary, surface2 with normal text
 * otherwise. The haptic tap fires before onClick.
 */
@Composable
private fun VerbPill(label: String, primary: Boolean, onClick: () -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    Box(
        modifier = Modifier
            .height(t.button.sm)
            .clip(RoundedCornerShape(t.radius.pill))
            .background(if (primary) t.color.saffron else t.color.surface2)
            .squishClick { haptics.tap(); onClick() }
            .padding(horizontal = t.space.md),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            style = RocotoType.labelSm,
            color = if (primary) t.color.onSaffron else t.color.fg
        )
    }
}

/**
 * Row leading to trackers with a short note. A positive watching count fills the pending text with
 * that number; null, 0 or a negative count shows the how-to text instead. For example, watching =
 * 3 formats trk_pending with 3.
 */
@Composable
internal fun WatchingRow(watching: Int?, onClick: () -> Unit) {
    val t = tokens()
    val microcopy =
        if (watching != null && watching > 0) stringResource(R.string.trk_pending, watching)
        else stringResource(R.string.trk_how)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg, vertical = t.space.xs)
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface2)
            .squishClick(onClick = onClick)
            .padding(t.space.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A small faint dot used as a leading marker; it carries no state.
        Box(
            Modifier
                .size(t.space.sm)
                .clip(CircleShape)
                .background(t.color.faint)
        )
        Spacer(Modifier.width(t.space.sm))
        Text(
            text = microcopy,
            style = RocotoType.caption,
            color = t.color.muted,
            modifier = Modifier.weight(1f)
        )
        Icon(Icons.Rounded.ChevronRight, null, tint = t.color.faint, modifier = Modifier.size(t.icon.md))
    }
}

/**
 * True when the timestamp falls on the given calendar day in the device's default time zone, so
 * the result follows the phone's zone setting.
 */
private fun sameDay(millis: Long, day: LocalDate): Boolean {
    // Zero or negative timestamps are treated as unset and never match. An order with
    // receivedAtMillis = 0 is therefore never counted as today's.
    if (millis <= 0) return false
    val date = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
    return date == day
}

/**
 * Link row with an icon tile, a title that fills the remaining width, an optional saffron badge
 * and a chevron. The whole row is tappable.
 */
@Composable
internal fun TailRow(icon: ImageVector, title: String, badge: Int? = null, onClick: () -> Unit) {
    val t = tokens()
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg, vertical = t.space.xxs)
            .clip(RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onClick)
            .padding(horizontal = t.space.sm, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(t.button.md)
                .clip(RoundedCornerShape(t.radius.base))
                .background(t.color.surface2),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, Modifier.size(t.icon.md), tint = t.color.muted)
        }
        Spacer(Modifier.width(t.space.md))
        Text(
            title,
            style = RocotoType.label,
            color = t.color.fg,
            modifier = Modifier.weight(1f),
        )
        // The badge is shown whenever it is not null, even for 0, unlike SectionLabel, which hides
        // a count of 0. Passing badge = 0 draws a "0" pill.
        if (badge != null) {
            Box(
                Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(t.color.saffron)
                    .padding(horizontal = t.space.sm, vertical = t.space.xxs),
            ) {
                Text(
                    text = badge.toString(),
                    style = RocotoType.dataSm,
                    color = t.color.onSaffron,
                )
            }
            Spacer(Modifier.width(t.space.sm))
        }
        Icon(
            Icons.Rounded.ChevronRight,
            null,
            Modifier.size(t.icon.md),
            tint = t.color.faint,
        )
    }
}
