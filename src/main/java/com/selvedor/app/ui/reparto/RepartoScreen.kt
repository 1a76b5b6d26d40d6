/*
 * Shows the delivery stops of one chosen day and lets the driver tick each stop as delivered or
 * open it in a maps app. RepartoScreen holds the selected date. It loads that day's stops and,
 * when there are any, the order list, so each stop can show its goods. It then draws a spinner, an
 * empty state with a retry, or a lazy list of StopCards. Ticks are stop keys built by stopKey and
 * toggled by markDelivered in a saveable list that lives only in UI state. Each card combines
 * DeliveredTick, WindowLabel, a goods line from goodsLine and, when there is somewhere to go,
 * NavigatePill, which calls openNavigation.
 */
package com.selvedor.app.ui.reparto

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.LocalShipping
import androidx.compose.material.icons.rounded.Navigation
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.RepartoStopDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.hasWindow
import com.selvedor.app.data.isNavigable
import com.selvedor.app.data.windowLabel
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.order.OrdersCalendarDialog
import com.selvedor.app.ui.order.OrdersDayStrip
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.tokens
import java.time.LocalDate
import java.time.ZoneId

/**
 * Delivery plan for one day: the stops of that date, each with a local-only "delivered" tick and
 * a way out to a maps app.
 */
@Composable
fun RepartoScreen(onBack: () -> Unit) {
    val t = tokens()
    // Remembered so the zone is read only once, when the screen first composes.
    val zone = remember { ZoneId.systemDefault() }
    // Taken once at first composition and not recomputed afterwards. It is the reference date for
    // the day strip's arrows and for choosing the empty-state heading.
    val today = remember { LocalDate.now(zone) }

    // Saveable, so the chosen date survives recreation. LocalDate is Serializable, so the default
    // saver can store it in a Bundle.
    var day by rememberSaveable { mutableStateOf(today) }
    var showCalendar by rememberSaveable { mutableStateOf(false) }

    // Stops and orders use plain remember, not rememberSaveable. After recreation they start empty
    // and the effect below fetches them again.
    var stops by remember { mutableStateOf<List<RepartoStopDto>>(emptyList()) }
    // order id → order, to show the goods of each stop.
    var ordersById by remember { mutableStateOf<Map<String, OrderDto>>(emptyMap()) }
    // Starts true so the first frame shows the spinner, not the empty state.
    var loading by remember { mutableStateOf(true) }
    // A counter used only as an effect key. Incrementing it from the empty state restarts the load
    // for the same day.
    var reloadKey by remember { mutableStateOf(0) }

    // Keys of the stops ticked as delivered; kept on the device only, survives recreation.
    val delivered = rememberSaveable(
        saver = listSaver<SnapshotStateList<String>, String>(
            save = { it.toList() },
            restore = { mutableStateListOf<String>().apply { addAll(it) } },
        ),
    ) { mutableStateListOf<String>() }

    // Restarts whenever the day or reloadKey changes, and Compose cancels the previous run.
    // Clearing stops and orders first means cards from the old day are never shown under the new
    // date, and the spinner branch applies during every load.
    LaunchedEffect(day, reloadKey) {
        loading = true
        stops = emptyList()
        ordersById = emptyMap()
        // The repository is asked for the date in ISO year-month-day form, as produced by
        // LocalDate.toString. This local `today` holds the fetched stops and shadows the outer
        // date.
        val today = RocotoRepository.instance.reparto(day.toString())
        // Nothing to enrich → no orders request.
        val orders = if (today.isEmpty()) emptyList() else runCatching { RocotoRepository.instance.orders() }.getOrDefault(emptyList())
        // Stops and the order map are published together once both requests finish. A failed
        // orders request only leaves every card without a goods line; the stops still show.
        stops = today
        // Indexes orders by id for the per-stop lookup. If two orders share an id, the one later
        // in the list wins.
        ordersById = orders.associateBy { it.id }
        // Cleared last, so the empty state cannot flash between the clear and the new stops
        // arriving.
        loading = false
    }

    // Counts only keys of the stops now shown. Ticks kept from another day's stops do not inflate
    // the count. For example, with 3 stops of which 2 keys are in delivered, the count is 2.
    val doneCount = stops.indices.count { index -> stopKey(stops[index], index) in delivered }

    Column(modifier = Modifier.fillMaxSize().background(t.color.bg)) {
        Surface(color = t.color.bg, shadowElevation = t.elevation.hairline) {
            // Keep the bar's content clear of the status bar.
            Column(modifier = Modifier.fillMaxWidth().statusBarsPadding()) {
                // The bar row is a large button height plus a small space tall. The small start
                // padding lets the back circle sit near the edge.
                Row(
                    modifier = Modifier.fillMaxWidth().height(t.button.lg + t.space.sm).padding(start = t.space.xs, end = t.space.lg),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BarCircle(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.a11y_back), onBack)
                    Text(
                        text = stringResource(R.string.rep_title),
                        modifier = Modifier.weight(1f),
                        color = t.color.fg,
                        style = RocotoType.title,
                    )
                    // stopsSubtitle returns an empty string only when there are no stops, so the
                    // subtitle is omitted on an empty or loading day.
                    stopsSubtitle(stops.size, doneCount).takeIf { it.isNotEmpty() }?.let {
                        Text(
                            text = it,
                            color = t.color.muted,
                            style = RocotoType.bodySm,
                        )
                    }
                }
                // The arrows move the date by one day and the picker opens the calendar dialog.
                // Every date change restarts the load effect.
                OrdersDayStrip(
                    date = day,
                    today = today,
                    onPrev = { day = day.minusDays(1) },
                    onNext = { day = day.plusDays(1) },
                    onPickDate = { showCalendar = true },
                )
            }
        }

        when {
            // Because the effect empties stops at the start of each load, this branch shows the
            // spinner for every load, not only the first one.
            loading && stops.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = t.color.saffronText)
            }

            // Reached after a load that returned no stops. Retry bumps reloadKey to fetch the same
            // day again.
            stops.isEmpty() -> RepartoEmpty(
                isToday = day == today,
                onRetry = { reloadKey++ },
            )

            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                contentPadding = PaddingValues(start = t.space.lg, top = t.space.md, end = t.space.lg, bottom = t.space.xxl),
                verticalArrangement = Arrangement.spacedBy(t.space.sm),
            ) {
                // Stops stay in the server's order; each is keyed by stopKey.
                itemsIndexed(stops, key = { index, stop -> stopKey(stop, index) }) { index, stop ->
                    StopCard(
                        stop = stop,
                        order = ordersById[stop.order_id],
                        delivered = stopKey(stop, index) in delivered,
                        onToggle = { delivered.markDelivered(stopKey(stop, index)) },
                    )
                }
                // A trailing spacer item adds room below the last card, on top of the list's
                // bottom content padding.
                item { Spacer(modifier = Modifier.height(t.space.lg)) }
            }
        }
    }

    // Picking a date both sets the day, which triggers a reload, and closes the dialog. Dismissing
    // only closes it.
    if (showCalendar) {
        OrdersCalendarDialog(
            initial = day,
            onDismiss = { showCalendar = false },
            onPick = {
                day = it
                showCalendar = false
            },
        )
    }
}

/** Key of a stop: its id, or its order id plus its position when the id is blank. */
internal fun stopKey(stop: RepartoStopDto, index: Int): String = stop.id.ifBlank { "${stop.order_id}#$index" }

/** Toggles a stop key: removes it when present, adds it otherwise. */
internal fun SnapshotStateList<String>.markDelivered(stopKey: String) {
    // remove returns true when the key was present, so one call either unticks or ticks. For
    // example, ["a"] toggled with "a" becomes [], and toggled with "b" becomes ["a", "b"]. A key
    // is added only when absent, so the list holds no duplicates.
    if (!remove(stopKey)) add(stopKey)
}

/** One stop: the delivered tick, then who, when, where, what and the note. A delivered stop's body fades. */
@Composable
internal fun StopCard(stop: RepartoStopDto, order: OrderDto?, delivered: Boolean, onToggle: () -> Unit) {
    // The card is a row: the tick on the left outside the fade, then a faded body column.
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.card)
    // A delivered body drops to 0.55 alpha. With reduced motion it jumps straight there.
    val fade by animateFloatAsState(
        targetValue = if (delivered) 0.55f else 1f,
        animationSpec = if (reducedMotion()) snap() else t.motion.standard,
        label = "stop-alpha",
    )
    // Rebuilt only when the matched order instance changes, not on each recomposition.
    val goods = remember(order) { order.goodsLine() }

    // The row has no start padding because the tick box supplies its own large touch area on the
    // left edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(t.color.elevated)
            .border(t.stroke.hairline, t.color.border, shape)
            .padding(top = t.space.xs, end = t.space.md, bottom = t.space.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // The tick stays outside the fade.
        DeliveredTick(delivered = delivered, customer = stop.customer_name, onToggle = onToggle)

        // Only this column takes the fade alpha. The top padding roughly lines up its first row
        // with the tick's centre.
        Column(
            modifier = Modifier
                .weight(1f)
                .alpha(fade)
                .padding(top = t.space.md),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // When the customer name is blank, the phone number is shown instead. The text is
                // limited to one line so the window label beside it keeps its room.
                Text(
                    text = stop.customer_name.ifBlank { stop.phone_number },
                    color = t.color.fg,
                    style = RocotoType.heading,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                Spacer(modifier = Modifier.width(t.space.sm))
                // Drawn in the same row as the name, after the name has taken the remaining
                // weight.
                WindowLabel(stop = stop)
            }

            // The address row is drawn only when the address is not blank.
            if (stop.address.isNotBlank()) {
                Spacer(modifier = Modifier.height(t.space.xxs))
                Row(verticalAlignment = Alignment.Top) {
                    Icon(
                        imageVector = Icons.Rounded.Place,
                        contentDescription = null,
                        modifier = Modifier
                            .size(t.icon.sm)
                            .padding(top = t.stroke.hairline),
                        tint = t.color.muted,
                    )
                    Spacer(modifier = Modifier.width(t.space.xs))
                    Text(
                        text = stop.address,
                        color = t.color.muted,
                        style = RocotoType.bodySm,
                    )
                }
            }

            // goods is null when the stop has no matched order or the order has no line with an
            // item name, and then this block is skipped.
            if (goods != null) {
                Spacer(modifier = Modifier.height(t.space.xs))
                Text(
                    text = goods,
                    color = t.color.fg,
                    style = RocotoType.bodySm,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // A non-blank note gets a tinted box with an info icon, set apart from the address and
            // goods.
            if (stop.note.isNotBlank()) {
                Spacer(modifier = Modifier.height(t.space.sm))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(t.radius.sm))
                        .background(t.color.surface2)
                        .padding(horizontal = t.space.sm, vertical = t.space.xs),
                    verticalAlignment = Alignment.Top,
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Info,
                        contentDescription = null,
                        modifier = Modifier
                            .size(t.icon.sm)
                            .padding(top = t.stroke.hairline),
                        tint = t.color.muted,
                    )
                    Spacer(modifier = Modifier.width(t.space.xs))
                    Text(
                        text = stop.note,
                        color = t.color.fg,
                        style = RocotoType.bodySm,
                    )
                }
            }

            // Offered only where there is somewhere to go.
            if (stop.isNavigable || stop.address.isNotBlank()) {
                // Shown when the stop is navigable or has an address. openNavigation makes its own
                // choice between coordinates and address.
                NavigatePill(stop = stop)
            }
        }
    }
}

/**
 * Builds the bar's count text. For example, total 3 and done 0 gives "3 entregas", total 3 and
 * done 2 gives "2 de 3 entregadas", total 1 and done 1 gives "Entregada", and total 0 gives an
 * empty string.
 */
private fun stopsSubtitle(total: Int, done: Int): String = when {
    total == 0      -> ""
    done == 0       -> if (total == 1) "1 entrega" else "$total entregas"
    else            -> if (total == 1) "Entregada" else "$done de $total entregadas"
}

/** The delivered checkbox: a circle that fills and shows a check, with a haptic on each toggle. */
@Composable
private fun DeliveredTick(delivered: Boolean, customer: String, onToggle: () -> Unit) {
    val t = tokens()
    // Resources are read here because the semantics block below is not composable and cannot call
    // stringResource.
    val res = LocalContext.current.resources
    val haptics = rememberHaptics()
    val reduced = reducedMotion()
    // The fill, the ring and the check mark animate separately, and all of them snap when reduced
    // motion is on.
    val fill by animateColorAsState(
        targetValue = if (delivered) t.color.green else Color.Transparent,
        animationSpec = if (reduced) snap() else t.motion.snappyOf<Color>(),
        label = "tick-fill",
    )
    val ring by animateColorAsState(
        targetValue = if (delivered) t.color.green else t.color.borderStrong,
        animationSpec = if (reduced) snap() else t.motion.snappyOf<Color>(),
        label = "tick-ring",
    )
    val mark by animateFloatAsState(
        targetValue = if (delivered) 1f else 0f,
        animationSpec = if (reduced) snap() else t.motion.snappy,
        label = "tick-check",
    )

    // Resolved here, in composable scope, so the fallback label can be passed into the semantics
    // block.
    val who = customer.ifBlank { stringResource(R.string.rep_this_stop) }
    Box(
        modifier = Modifier
            .size(t.button.lg)
            .semantics {
                // Exposed as a checkbox to accessibility services. The description names the
                // customer and the state reads delivered or pending.
                role = Role.Checkbox
                contentDescription = res.getString(R.string.rep_stop_cd, who)
                stateDescription = res.getString(
                    if (delivered) R.string.rep_delivered else R.string.rep_pending,
                )
            }
            .clip(CircleShape)
            .squishClick(onClick = {
                // Marking delivered is a `tap`, undoing it a `tick`.
                if (delivered) haptics.tick() else haptics.tap()
                onToggle()
            }),
        contentAlignment = Alignment.Center,
    ) {
        // The visible circle is the small button size, centred in the large touch target.
        Box(
            modifier = Modifier
                .size(t.button.sm)
                .clip(CircleShape)
                .background(fill)
                .border(t.stroke.thick, ring, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The check icon is always composed and is hidden through alpha, so fading it does not
            // change the layout.
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = null,
                modifier = Modifier
                    .size(t.icon.md)
                    .alpha(mark),
                tint = t.color.onGreen,
            )
        }
    }
}

/**
 * The stop's delivery window: a clock, an optional "from"/"before" lead, the range (or the stored
 * window text), and a caption naming where the window came from and whether it holds only for this order.
 */
@Composable
private fun WindowLabel(stop: RepartoStopDto) {
    val t = tokens()

    // A stop without a window shows a faint placeholder and returns early, skipping the clock row.
    if (!stop.hasWindow) {
        Text(
            text = stringResource(R.string.rep_no_window),
            color = t.color.faint,
            style = RocotoType.bodySm,
        )
        return
    }

    val range = stop.windowLabel
    // A lead word appears only for a half-open window. With only window_from set, it reads "from".
    // With only window_to set, it reads "before". With both ends, or with no range, there is no
    // lead.
    val head = when {
        range.isBlank() -> ""
        stop.window_from.isBlank() || stop.window_to.isBlank() -> {
            // Only one end of the window is known: "from" or "before".
            if (stop.window_from.isNotBlank()) stringResource(R.string.rep_window_from) else stringResource(R.string.rep_window_before)
        }
        else -> ""
    }
    // Window sources other than the three known values give no origin caption.
    val origin = when (stop.window_source) {
        "set" -> stringResource(R.string.rep_window_set)
        "said" -> stringResource(R.string.rep_window_said)
        "habit" -> stringResource(R.string.rep_window_habit)
        else -> ""
    }
    // An order-scoped window adds a note that the window holds only for this order.
    val scoped = if (stop.window_scope == "order") stringResource(R.string.rep_window_only_today) else ""

    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Rounded.Schedule,
                contentDescription = null,
                modifier = Modifier.size(t.icon.sm),
                tint = t.color.muted,
            )
            Spacer(modifier = Modifier.width(t.space.xxs))
            if (head.isNotEmpty()) {
                Text(
                    text = head,
                    color = t.color.muted,
                    style = RocotoType.bodySm,
                )
                Spacer(modifier = Modifier.width(t.space.xxs))
            }
            when {
                // When windowLabel has a range, it is drawn in the data style. Otherwise the
                // window's stored text is drawn.
                range.isNotBlank() -> Text(
                    text = range,
                    color = t.color.fg,
                    style = RocotoType.dataSm,
                )
                // No range to draw: the window's stored text.
                else -> Text(
                    text = stop.window_text,
                    color = t.color.fg,
                    style = RocotoType.bodySm,
                )
            }
        }
        // Joins whichever captions are present with " · ". When both exist, the caption reads
        // origin · only-for-this-order. When neither exists, no caption line is drawn.
        val tail = listOf(origin, scoped).filter { it.isNotEmpty() }.joinToString(" · ")
        if (tail.isNotEmpty()) {
            Text(
                text = tail,
                color = t.color.faint,
                style = RocotoType.caption,
            )
        }
    }
}

/** Hands the stop's destination over to a maps app. */
@Composable
private fun NavigatePill(stop: RepartoStopDto) {
    // The context is captured during composition because the click lambda runs outside
    // composition.
    val ctx = LocalContext.current
    val haptics = rememberHaptics()
    OutlinePill(
        label = stringResource(R.string.rep_navigate),
        icon = Icons.Rounded.Navigation,
        onClick = {
            haptics.tap()
            openNavigation(ctx, stop)
        },
    )
}

/**
 * Coordinates take precedence over the address. With neither, the function returns without
 * starting anything.
 */
private fun openNavigation(ctx: Context, stop: RepartoStopDto) {
    val lat = stop.lat
    val lon = stop.lon
    val url: String
    val geoUri: Uri
    when {
        lat != null && lon != null -> {
            // The web fallback searches the coordinates as one encoded "lat,lon" query.
            url = "https://www.google.com/maps/search/?api=1&query=${Uri.encode("$lat,$lon")}"
            val who = stop.customer_name.ifBlank { stop.address }
            // The geo URI repeats the coordinates in q and adds a parenthesised label, which is
            // the customer, or the address when the name is blank.
            geoUri = Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(who)})")
        }
        stop.address.isNotBlank() -> {
            url = "https://www.google.com/maps/search/?api=1&query=${Uri.encode(stop.address)}"
            // In the geo scheme, 0,0 with a q parameter asks the handler to search the address
            // text.
            geoUri = Uri.parse("geo:0,0?q=${Uri.encode(stop.address)}")
        }
        else -> return // nothing addressable
    }

    // Try a geo: handler first; without one, fall back to the maps web search.
    val sent = runCatching {
        // startActivity throws when no app handles geo:, and runCatching turns that into a failed
        // result instead of a crash.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, geoUri))
    }.isSuccess
    // Falls back to the web search only when the geo intent failed. If this second launch fails as
    // well, the failure is swallowed.
    if (!sent) {
        runCatching {
            ctx.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url),
                ),
            )
        }
    }
}

/** Up to two of the order's lines as "qty unit item" with the quantity in the data style, plus a count of the rest. */
private fun OrderDto?.goodsLine(): AnnotatedString? {
    // Lines with a blank item are dropped before counting, so they do not count toward the
    // overflow either.
    val lines = this?.lines.orEmpty().filter { it.item.isNotBlank() }
    if (lines.isEmpty()) return null
    val shown = lines.take(2)
    // For example, 5 named lines show the first 2, giving an overflow of 3 and a suffix of "+3
    // más".
    val overflow = lines.size - shown.size
    return buildAnnotatedString {
        shown.forEachIndexed { i, line ->
            if (i > 0) append(" · ")
            // The unit only when the line has one.
            val qty = if (line.unit.isBlank()) line.qty.qtyText() else "${line.qty.qtyText()} ${line.unit}"
            // Only the quantity, with its unit, takes the data span style. The item name keeps the
            // surrounding text style.
            withStyle(RocotoType.dataSm.toSpanStyle()) { append(qty) }
            append(" ")
            append(line.item)
        }
        if (overflow > 0) {
            append(" · +$overflow más")
        }
    }
}

/** Whole quantities print without decimals, others with one. */
private fun Double.qtyText(): String =
    if (this == toLong().toDouble()) toLong().toString() else "%.1f".format(ES, this)

/** Empty day: an icon, a heading for today or another day, a line of text and a retry pill. */
@Composable
private fun RepartoEmpty(isToday: Boolean, onRetry: () -> Unit) {
    val t = tokens()
    Box(
        modifier = Modifier.fillMaxSize().padding(t.space.xxl),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .size(t.button.lg)
                    .clip(CircleShape)
                    .background(t.color.surface2),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Rounded.LocalShipping,
                    contentDescription = null,
                    modifier = Modifier.size(t.icon.lg),
                    tint = t.color.faint, // decoration, not information
                )
            }
            Spacer(modifier = Modifier.height(t.space.lg))
            // The heading differs for today and for any other day. The body text and the retry
            // button are the same for both.
            Text(
                text = stringResource(if (isToday) R.string.rep_empty_today else R.string.rep_empty_day),
                color = t.color.fg,
                style = RocotoType.heading,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(t.space.xs))
            Text(
                text = stringResource(R.string.rep_empty_d),
                color = t.color.muted,
                style = RocotoType.bodySm,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(t.space.lg))
            // OutlinePill plays no haptic of its own, so retry has none, while NavigatePill adds a
            // tap before opening maps.
            OutlinePill(
                label = stringResource(R.string.rep_look_again),
                icon = Icons.Rounded.Refresh,
                onClick = onRetry,
            )
        }
    }
}

/** Outlined pill (transparent fill, borderStrong hairline, fg label) inside a taller touch target. */
@Composable
private fun OutlinePill(label: String, icon: ImageVector, onClick: () -> Unit) {
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.pill)
    // The outer box is the tall touch target. Clipping it to the pill shape before squishClick
    // keeps the clickable area within the pill outline.
    Box(
        modifier = Modifier
            .height(t.button.lg)
            .clip(shape)
            .squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The visible outline is the shorter inner row, centred inside the touch target.
        Row(
            modifier = Modifier
                .clip(shape)
                .height(t.button.sm)
                .border(t.stroke.hairline, t.color.borderStrong, shape)
                .padding(horizontal = t.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(t.icon.sm), tint = t.color.fg)
            Spacer(modifier = Modifier.width(t.space.xs))
            Text(text = label, color = t.color.fg, style = RocotoType.labelSm)
        }
    }
}

/**
 * A round top-bar button: a large icon in a large circular touch target that plays a tap haptic
 * before calling onClick.
 */
@Composable
private fun BarCircle(icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    Box(
        modifier = Modifier
            .size(t.button.lg)
            .clip(CircleShape)
            .squishClick(onClick = {
                haptics.tap()
                onClick()
            }),
        contentAlignment = Alignment.Center,
    ) {
        // Unlike the decorative icons elsewhere in this screen, this icon carries the content
        // description, so the button is announced.
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(t.icon.lg), tint = t.color.fg)
    }
}
