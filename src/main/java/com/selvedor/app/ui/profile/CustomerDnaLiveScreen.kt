/*
 * Loads one customer's profile, upcoming orders and voice-reply flag from the repository, then
 * shows a spinner, an empty state or the full profile list. CustomerDnaLiveScreen holds all
 * mutable state, keyed on the phone, and hands plain values and callbacks down to EmptyDna and
 * DnaBody, which only read them and report taps. The autoresponder switch reports back through
 * onAutopilot. That callback changes the local state at once and sets it back if the repository
 * write throws. The private helpers near the end turn profile and order fields into display
 * strings: dates, quantities, cadence, weekday sentences and the header subtitle.
 */
package com.selvedor.app.ui.profile

import android.content.res.Resources
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.rounded.Autorenew
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.ReceiptLong
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.CustomerProfileDto
import com.selvedor.app.data.DayCardDto
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.TopProductDto
import com.selvedor.app.ui.components.kit.TypicalLine
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.physicalEase
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.dayMonth
import com.selvedor.app.util.money
import java.time.LocalDate
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Customer DNA screen: loads the profile and upcoming orders for [phone] and
 * shows either the full profile or, for customers without orders, an empty state.
 */
@Composable
fun CustomerDnaLiveScreen(
    phone: String,
    name: String,
    onBack: () -> Unit,
    onOpenOrders: () -> Unit = {},
    onOpenOrder: (OrderDto) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // t is the theme token set for this composition. Every size, color, radius and motion value
    // used below is read from it.
    val t = tokens()
    // The repository instance is remembered without a key, so the same instance serves every phone
    // this screen shows.
    val repo = remember { RocotoRepository.getInstance() }
    // Coroutines launched on this scope, such as the autopilot write, are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // Every piece of state is keyed on phone. A new number therefore starts again from a null
    // profile, no orders, loading true and both toggles off before the effect reads again.
    var profile by remember(phone) { mutableStateOf<CustomerProfileDto?>(null) }
    var upcoming by remember(phone) { mutableStateOf<List<OrderDto>>(emptyList()) }
    var loading by remember(phone) { mutableStateOf(true) }
    // Starts false and is seeded from the profile after loading. After that it follows the switch,
    // including optimistic flips that may later be reverted.
    var autopilot by remember(phone) { mutableStateOf(false) }
    var chatSettingsOpen by remember(phone) { mutableStateOf(false) }
    // Voice replies: configured, on, and a toggle in flight (ProfileVoiceItem's switch).
    val elConfigured = remember(phone) { mutableStateOf(false) }
    val elVoice = remember(phone) { mutableStateOf(false) }
    // The three voice values are kept as State objects rather than delegated vars, so
    // ProfileVoiceItem receives the holders themselves instead of copies of their current values.
    val elBusy = remember(phone) { mutableStateOf(false) }

    // Keyed on phone, so a new number cancels a read still running for the old one. The three
    // reads run one after another, so the spinner stays up for their combined time.
    LaunchedEffect(phone) {
        loading = true
        // Profile, upcoming orders and the voice-reply flag are read independently; a failed read
        // keeps its default.
        runCatching { repo.customerProfile(phone) }.onSuccess {
            profile = it
            // If the profile read throws, both profile and autopilot keep their defaults. A null
            // profile then sends the screen to the empty state.
            autopilot = it.autopilot
        }
        runCatching { repo.customerOrders(phone) }.onSuccess {
            upcoming = it.upcoming
        }
        // Only elVoice is filled from the customer record. If this read throws, voice replies show
        // as off.
        runCatching { repo.customer(phone) }.onSuccess { elVoice.value = it.elevenlabs_autoreply_enabled }
        // Cleared after the reads have settled, whether they succeeded or failed, so the spinner
        // never stays up on error.
        loading = false
    }
    // The chat-settings row shows the chat settings in place of the profile; their back returns here.
    if (chatSettingsOpen) {
        // The early return skips the profile layout, but the state and the effect above stay in
        // composition. Closing chat settings therefore shows the already loaded profile again
        // without reading it again.
        ChatSettingsScreen(name = name, phone = phone, onBack = { chatSettingsOpen = false })
        return
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(t.color.bg),
    ) {
        // Top bar placed below the status bar. Its height is the large button size plus the small
        // spacing token.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(t.button.lg + t.space.sm)
                .padding(horizontal = t.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back target is a circle of medium button size. It is clipped before clickable so
            // the touch ripple stays inside the circle.
            Box(
                modifier = Modifier
                    .size(t.button.md)
                    .clip(CircleShape)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.a11y_back),
                    modifier = Modifier.size(t.icon.lg),
                    tint = t.color.muted,
                )
            }
            Spacer(Modifier.width(t.space.sm))
            Text(
                text = stringResource(R.string.dna_title),
                style = RocotoType.heading,
                color = t.color.fg,
            )
        }

        when {
            // loading is checked first, so the empty state cannot flash while the reads are still
            // running.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = t.color.saffronText)
            }
            // The empty state covers both a failed or missing profile and a profile whose order
            // count is zero. For example, a loaded profile with stats.order_count 0 still gets
            // EmptyDna with its upcoming orders. A null stats value counts as 0.
            profile == null || (profile?.stats?.order_count ?: 0) == 0 -> {
                EmptyDna(
                    name = name,
                    upcoming = upcoming,
                    onOpenOrders = onOpenOrders,
                    onOpenOrder = onOpenOrder,
                )
            }
            else -> DnaBody(
                dto = profile!!,
                name = name,
                phone = phone,
                autopilot = autopilot,
                upcoming = upcoming,
                onOpenOrders = onOpenOrders,
                onOpenOrder = onOpenOrder,
                onAutopilot = { on ->
                    autopilot = on
                    scope.launch {
                        // If setAutopilot throws, the switch is set back to the opposite of the
                        // requested value. For example, turning it on and failing leaves it off
                        // again.
                        runCatching { repo.setAutopilot(phone, on) }.onFailure { autopilot = !on }
                    }
                },
                voice = ProfileVoiceItem(elConfigured, t, elVoice, elBusy, scope, repo, phone),
                chatSettings = ChatSettingsItem { chatSettingsOpen = true },
            )
        }
    }
}

/**
 * Shows the view for a customer with no order count as a lazy list. It has an optional upcoming
 * section, then the order history entry and the empty note. Stable string keys let rows keep their
 * identity when the upcoming list changes.
 */
@Composable
private fun EmptyDna(
    name: String,
    upcoming: List<OrderDto>,
    onOpenOrders: () -> Unit,
    onOpenOrder: (OrderDto) -> Unit,
) {
    val t = tokens()
    // Customer without orders on record: upcoming orders, order history entry and the empty note.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = t.space.lg,
            end = t.space.lg,
            top = t.space.md,
            bottom = t.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        // The upcoming label and rows appear only when there are orders. The label ends with the
        // count, so two orders read "… · 2".
        if (upcoming.isNotEmpty()) {
            item("up-label") {
                Text(
                    text = "${stringResource(R.string.dna_upcoming)} · ${upcoming.size}",
                    style = RocotoType.label,
                    color = tokens().color.muted,
                )
            }
            // Keys are "up-" plus the order id. Ids must be unique within upcoming, because
            // LazyColumn needs distinct keys.
            items(upcoming, key = { "up-${it.id}" }) { order ->
                UpcomingOrderRow(dto = order, onClick = { onOpenOrder(order) })
            }
        }
        item("oh") {
            OrderHistoryEntry(onOpen = onOpenOrders)
        }
        item("empty") {
            Text(
                text = stringResource(R.string.dna_empty, name),
                style = RocotoType.body,
                color = t.color.muted,
            )
        }
    }
}

/**
 * One upcoming order as a clickable card. It shows an optional recurring icon, the date with an
 * optional recurring label, a one-line item summary, the total when it is positive, and a chevron.
 * onClick defaults to doing nothing.
 */
@Composable
internal fun UpcomingOrderRow(dto: OrderDto, onClick: () -> Unit = {}) {
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
            .clickable(onClick = onClick)
            .padding(t.space.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only recurring orders get the renew icon and its spacer. Other rows start directly with
        // the date text.
        if (dto.recurring) {
            Icon(
                imageVector = Icons.Rounded.Autorenew,
                contentDescription = stringResource(R.string.dna_scheduled),
                modifier = Modifier.size(t.icon.md),
                tint = t.color.saffronText,
            )
            Spacer(Modifier.width(t.space.sm))
        }
        Column(modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(t.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The date falls back through upDate, which needs Resources for its last fallback
                // string.
                Text(
                    text = upDate(dto, LocalContext.current.resources),
                    style = RocotoType.body,
                    color = t.color.fg,
                )
                // The recurring label is shown only when the order is recurring and the label has
                // text. A blank label on a recurring order is skipped.
                if (dto.recurring && dto.recurring_label.isNotBlank()) {
                    Text(
                        text = dto.recurring_label,
                        style = RocotoType.labelSm,
                        color = t.color.saffronText,
                    )
                }
            }
            Text(
                text = upSummary(dto),
                style = RocotoType.caption,
                color = t.color.muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        val total = dto.lines.sumOf { it.qty * (it.price ?: 0.0) }
        // A total of zero or less is hidden, so an order with no priced lines shows no amount at
        // all instead of a zero.
        if (total > 0.0) {
            Text(
                text = money(total, false),
                style = RocotoType.data,
                color = t.color.fg,
            )
        }
        Spacer(Modifier.width(t.space.xs))
        Icon(
            imageVector = Icons.Outlined.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(t.icon.md),
            tint = t.color.muted,
        )
    }
}

/**
 * Lists products in the order given, each with a round badge showing its 1-based rank, its name
 * cut to one line, and its share as a percentage. DnaBody passes at most three products.
 */
@Composable
internal fun TopProductsCard(top: List<TopProductDto>) {
    val t = tokens()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.sm),
    ) {
        Text(
            text = stringResource(R.string.dna_top_products),
            style = RocotoType.label,
            color = t.color.muted,
        )
        // The rank comes from the list position, so the caller's order is the ranking shown.
        top.forEachIndexed { index, product ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(t.color.saffronDim),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = (index + 1).toString(),
                        style = RocotoType.labelSm,
                        color = t.color.saffronText,
                    )
                }
                Spacer(Modifier.width(t.space.sm))
                Text(
                    text = product.name,
                    style = RocotoType.body,
                    color = t.color.fg,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // share is read as a fraction. For example, 0.456 becomes 45.6, which rounds to 46
                // and shows as "46%".
                Text(
                    text = "${(product.share * 100).roundToInt()}%",
                    style = RocotoType.dataSm,
                    color = t.color.muted,
                )
            }
        }
    }
}

/**
 * The switch does not hold its own state. It shows on and reports each tap through onToggle, so
 * what it displays is whatever the caller's state says, including a revert after a failed write.
 */
@Composable
private fun AutoresponderCard(phone: String, on: Boolean, onToggle: (Boolean) -> Unit) {
    val t = tokens()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(t.space.lg),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.dna_autoreply_t),
                    style = RocotoType.body,
                    color = t.color.fg,
                )
                Text(
                    text = stringResource(R.string.dna_autoreply_d),
                    style = RocotoType.caption,
                    color = t.color.muted,
                )
            }
            Switch(
                checked = on,
                onCheckedChange = onToggle,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = t.color.surface,
                    checkedTrackColor = t.color.saffronText,
                    uncheckedThumbColor = t.color.surface,
                    uncheckedTrackColor = t.color.border,
                ),
            )
        }
        // The hours caption and CallWindowsCard enter composition only while on is true, and leave
        // it, with animation, when it turns false.
        AnimatedVisibility(visible = on) {
            Column(
                modifier = Modifier.padding(top = t.space.md),
                verticalArrangement = Arrangement.spacedBy(t.space.sm),
            ) {
                Text(
                    text = stringResource(R.string.dna_autoreply_hours),
                    style = RocotoType.caption,
                    color = t.color.muted,
                )
                CallWindowsCard(phone)
            }
        }
    }
}

/**
 * A clickable card leading to the order history. Both the empty view and the full profile use it,
 * each under its own key.
 */
@Composable
internal fun OrderHistoryEntry(onOpen: () -> Unit) {
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
            .clickable(onClick = onOpen)
            .padding(t.space.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Rounded.ReceiptLong,
            contentDescription = null,
            modifier = Modifier.size(t.icon.md),
            tint = t.color.muted,
        )
        Spacer(Modifier.width(t.space.sm))
        Text(
            text = stringResource(R.string.dna_order_history),
            style = RocotoType.body,
            color = t.color.fg,
            modifier = Modifier.weight(1f),
        )
        Icon(
            imageVector = Icons.Outlined.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(t.icon.md),
            tint = t.color.muted,
        )
    }
}

// Delivery date (or the creation day) as "day month"; falls back to the raw text.
private fun upDate(o: OrderDto, res: Resources): String {
    // Uses delivery_date when it has text. Otherwise it uses the first ten characters of
    // created_at, which is the length of an ISO yyyy-MM-dd date that LocalDate.parse accepts.
    val raw = o.delivery_date?.takeIf { it.isNotBlank() } ?: o.created_at.take(10)
    // If parsing fails, the raw text is shown as it is. If raw is blank (no delivery date and an
    // empty created_at), the upcoming label string is shown instead.
    return runCatching { dayMonth(LocalDate.parse(raw)) }
        .getOrDefault(raw.ifBlank { res.getString(R.string.dna_upcoming) })
}

/**
 * An order with no lines shows an em dash. Otherwise each line is formatted by UpSummaryFormatter
 * and the results are joined with ", ".
 */
private fun upSummary(o: OrderDto): String =
    if (o.lines.isEmpty()) "—" else o.lines.joinToString(", ", transform = UpSummaryFormatter)

/**
 * Builds the full profile list. Values derived from dto are worked out once per composition, then
 * sections are emitted in a fixed order. Each data section appears only when its data is present.
 * The order history, autoresponder, voice and chat-settings items are always emitted.
 */
@Composable
private fun DnaBody(
    dto: CustomerProfileDto,
    name: String,
    phone: String,
    autopilot: Boolean,
    upcoming: List<OrderDto>,
    onOpenOrders: () -> Unit,
    onOpenOrder: (OrderDto) -> Unit,
    onAutopilot: (Boolean) -> Unit,
    voice: ProfileVoiceItem,
    chatSettings: ChatSettingsItem,
) {
    val t = tokens()
    // The profile's display name wins when it is non-blank. Otherwise the name passed in from
    // navigation is used, both for the avatar and the heading.
    val resolvedName = dto.display_name?.takeIf { it.isNotBlank() } ?: name
    val res = LocalContext.current.resources
    // Converted to a set, so repeated weekdays collapse into one. rhythmRead sorts the set later.
    val typicalDays = dto.typical_days.toSet()
    val leadProduct = dto.top_products.firstOrNull()
    // Each typical basket line becomes a name plus a quantity label. A null quantity gives an
    // empty label.
    val typicalLines = dto.typical_basket.map { line ->
        TypicalLine(line.name, qtyLabel(line.qty, line.unit))
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = t.space.lg,
            end = t.space.lg,
            top = t.space.md,
            bottom = t.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(t.space.lg),
    ) {
        // ── 1. Hero ──
        item("header") {
            Column(verticalArrangement = Arrangement.spacedBy(t.space.lg)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Avatar(
                        name = resolvedName,
                        diameter = t.avatar.xl,
                        textSize = RocotoType.heading,
                    )
                    Spacer(Modifier.width(t.space.md))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = resolvedName,
                            style = RocotoType.h1,
                            color = t.color.fg,
                        )
                        Text(
                            text = headerSub(dto, res),
                            style = RocotoType.caption,
                            color = t.color.muted,
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Three equal-weight KPI cells separated by thin rules: order count, lifetime
                    // value and cadence.
                    KpiCell(
                        label = stringResource(R.string.dna_orders_kpi),
                        value = dto.stats.order_count.toString(),
                        modifier = Modifier.weight(1f),
                    )
                    HeaderDivider()
                    KpiCell(
                        label = stringResource(R.string.dna_revenue_kpi),
                        value = eur0(dto.stats.lifetime_value),
                        modifier = Modifier.weight(1f),
                    )
                    HeaderDivider()
                    // For cadence, the value is rounded days or an em dash, and the sub line comes
                    // from cadenceSource for the same value.
                    KpiCell(
                        label = stringResource(R.string.dna_cadence_kpi),
                        value = cadenceLabel(dto.cadence_days),
                        sub = cadenceSource(dto.cadence_days, res),
                        modifier = Modifier.weight(1f),
                    )
                }
                // Profile facts as chips, key as prefix.
                if (dto.facts.isNotEmpty()) {
                    @OptIn(ExperimentalLayoutApi::class)
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(t.space.xs),
                        verticalArrangement = Arrangement.spacedBy(t.space.xs),
                    ) {
                        // A fact with a null or blank value shows its key alone. Otherwise the
                        // chip reads "key: value".
                        dto.facts.forEach { fact ->
                            val chipText = if (fact.value.isNullOrBlank()) fact.key
                                else "${fact.key}: ${fact.value}"
                            Text(
                                text = chipText,
                                style = RocotoType.labelSm,
                                color = t.color.fgSub,
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .background(t.color.surfaceAlt)
                                    .border(1.dp, t.color.border, CircleShape)
                                    .padding(horizontal = t.space.sm, vertical = t.space.xs),
                            )
                        }
                    }
                }
            }
        }

        // ── 2. Origins — map preview ──
        if (dto.location.lat != null && dto.location.lng != null) {
            // The map card is added only when both coordinates are present. A missing node name
            // becomes an empty title.
            item("loc") {
                com.selvedor.app.ui.insights.map.OrigenMapCard(
                    lat = dto.location.lat,
                    lng = dto.location.lng,
                    title = dto.location.node_name ?: "",
                    notes = dto.location.notes_matched,
                )
            }
        }

        // ── 2b. Upcoming orders ──
        if (upcoming.isNotEmpty()) {
            // Same label and row keys as in EmptyDna. The two lists never appear together, so
            // their keys do not clash.
            item("up-label") {
                Text(
                    text = "${stringResource(R.string.dna_upcoming)} · ${upcoming.size}",
                    style = RocotoType.label,
                    color = tokens().color.muted,
                )
            }
            items(upcoming, key = { "up-${it.id}" }) { order ->
                UpcomingOrderRow(dto = order, onClick = { onOpenOrder(order) })
            }
        }

        // ── 2c. Order history entry, always shown ──
        item("orderhistory") {
            OrderHistoryEntry(onOpen = onOpenOrders)
        }

        // ── 3. Adoption streak ──
        if (dto.streak_weeks > 0) {
            // Shown only when the streak is positive. The week count fills both the title and the
            // subtitle, and the subtitle also includes the cadence label.
            item("streak") {
                SectionCard(
                    title = res.getString(R.string.dna_streak_title, dto.streak_weeks),
                    subtitle = stringResource(
                        R.string.dna_streak_sub,
                        dto.streak_weeks,
                        cadenceLabel(dto.cadence_days),
                    ),
                ) {}
            }
        }

        // ── 4. Rhythm — typical day set ──
        if (typicalDays.isNotEmpty()) {
            // Added only when the profile lists at least one typical day, so rhythmRead never gets
            // an empty set from here.
            item("rhythm") {
                SectionCard(
                    title = stringResource(R.string.dna_rhythm_title),
                    subtitle = rhythmRead(typicalDays, res),
                ) {
                    RhythmSection(
                        typicalDays = typicalDays,
                        res = res,
                    )
                }
            }
        }

        // ── 5. Top products (top 3) ──
        val top = dto.top_products.take(3)
        // Only the first three entries of the profile's product list are passed on, so their order
        // there decides the ranking.
        if (top.isNotEmpty()) {
            item("top") {
                TopProductsCard(top = top)
            }
        }

        // ── 6. Typical order ──
        if (typicalLines.isNotEmpty()) {
            // The subtitle counts the lines after mapping, which is the same count as the
            // profile's typical basket.
            item("typical") {
                SectionCard(
                    title = stringResource(R.string.dna_typical_order),
                    subtitle = stringResource(R.string.dna_typical_lines, typicalLines.size),
                ) {
                    TypicalLineStrip(lines = typicalLines)
                }
            }
        }

        // ── 7. Autoresponder, voice replies and chat settings ──
        item("autoresponder") {
            // The autoresponder card gets the hoisted autopilot value and the optimistic-update
            // callback from CustomerDnaLiveScreen.
            AutoresponderCard(
                phone = phone, on = autopilot, onToggle = onAutopilot,
            )
        }
        // Each holder's Content is called with the holder as receiver, inside its own keyed list
        // item.
        item("voice") { with(voice) { Content() } }
        item("chatsettings") { with(chatSettings) { Content() } }

        // ── 8. Memory layer (narrative + personalisations + shared media) ──
        if (!dto.narrative.isNullOrBlank() || dto.usual_personalisations.isNotEmpty()) {
            // The memory label appears when there is a narrative or any personalisation. Shared
            // media is outside this check, so it can appear without the label.
            item("mem-label") {
                Text(
                    text = stringResource(R.string.dna_memory_title),
                    style = RocotoType.label,
                    color = tokens().color.muted,
                )
            }
            if (!dto.narrative.isNullOrBlank()) {
                item("narrative") {
                    SectionCard(title = stringResource(R.string.dna_narrative)) {
                        // The narrative is rendered as markdown, in the small body style with the
                        // secondary foreground color.
                        val mdStyle = RichMarkdownStyle(
                            body = RocotoType.bodySm.copy(color = t.color.fgSub),
                        )
                        RichMarkdownText(
                            markdown = dto.narrative,
                            style = mdStyle,
                        )
                    }
                }
            }
            // Personalisations are keyed by index ("pers-0", "pers-1", …), so keys follow position
            // rather than content. The caption combines frequency, or an empty string when it is
            // null, with the occurrence count.
            items(dto.usual_personalisations.size, key = { "pers-$it" }) { index ->
                val p = dto.usual_personalisations[index]
                SectionCard(
                    title = p.key,
                    caption = stringResource(
                        R.string.dna_occurrences,
                        p.frequency.orEmpty(),
                        p.occurrences,
                    ),
                ) {
                    Text(
                        text = p.value,
                        style = RocotoType.body,
                        color = t.color.fg,
                    )
                }
            }
        }
        if (dto.shared_media_refs.isNotEmpty()) {
            item("media") {
                SectionCard(
                    title = stringResource(R.string.dna_media_title, dto.shared_media_refs.size),
                    subtitle = stringResource(R.string.dna_media_caption),
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
                        PillTabs(
                            tabs = listOf(
                                stringResource(R.string.dna_filter_all),
                                stringResource(R.string.dna_filter_images),
                                stringResource(R.string.dna_filter_audio),
                                stringResource(R.string.dna_filter_video),
                                stringResource(R.string.dna_filter_docs),
                            ),
                            selected = 0,
                            onSelect = {},
                        )
                        dto.shared_media_refs.forEach { ref ->
                            Text(
                                text = ref,
                                style = RocotoType.bodySm,
                                color = t.color.fg,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One weekday card that toggles open on tap. Opening rotates the chevron from 0 to 180 degrees and
 * expands the day's typical order, or a no-pattern note when that order is empty.
 */
@Composable
private fun DayExpandCard(dto: DayCardDto) {
    val t = tokens()
    // The weekday name is looked up by dto.weekday, so weekday must be a valid index into the
    // day_names array.
    val names = stringArrayResource(R.array.day_names)
    // open is remembered without a key, so it stays with the card's position in composition rather
    // than with a particular dto.
    var open by remember { mutableStateOf(false) }
    val chevronRotation by animateFloatAsState(
        targetValue = if (open) 180f else 0f,
        animationSpec = t.motion.standard,
        label = "chevron",
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
            .clickable(onClick = { open = !open })
            .padding(t.space.lg),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = names[dto.weekday],
                style = RocotoType.body,
                color = t.color.fg,
                modifier = Modifier.weight(1f),
            )
            // The order count picks the plural form and also fills the number in the text.
            Text(
                text = pluralStringResource(R.plurals.dna_orders_n, dto.order_count, dto.order_count),
                style = RocotoType.caption,
                color = t.color.faint,
            )
            Spacer(Modifier.width(t.space.sm))
            Icon(
                imageVector = Icons.Rounded.ExpandMore,
                contentDescription = null,
                modifier = Modifier
                    .size(t.icon.md)
                    .rotate(chevronRotation),
                tint = t.color.muted,
            )
        }
        // Expanding uses the standard duration and collapsing uses the micro duration. Both use
        // the physical easing curve plus a fade.
        AnimatedVisibility(
            visible = open,
            enter = expandVertically(
                animationSpec = tween(durationMillis = t.motion.durStandard, easing = physicalEase),
            ) + fadeIn(),
            exit = shrinkVertically(
                animationSpec = tween(durationMillis = t.motion.durMicro, easing = physicalEase),
            ) + fadeOut(),
        ) {
            Column(modifier = Modifier.padding(top = t.space.md)) {
                if (dto.typical_order.isEmpty()) {
                    Text(
                        text = stringResource(R.string.dna_no_pattern_day),
                        style = RocotoType.caption,
                        color = t.color.faint,
                    )
                } else {
                    dto.typical_order.forEachIndexed { index, line ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = line.name,
                                style = RocotoType.bodySm,
                                color = t.color.fg,
                                modifier = Modifier.weight(1f),
                            )
                            Spacer(Modifier.width(t.space.sm))
                            Text(
                                text = qtyLabel(line.qty, line.unit),
                                style = RocotoType.data,
                                color = t.color.fg,
                                textAlign = TextAlign.End,
                            )
                        }
                        // The spacer goes only between lines, so the last line has no gap below
                        // it.
                        if (index < dto.typical_order.lastIndex) {
                            Spacer(Modifier.height(t.space.sm))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun HeaderDivider() {
    val t = tokens()
    // A thin vertical rule, 1 dp wide and 28 dp tall, placed between KPI cells.
    Box(
        modifier = Modifier
            .size(1.dp, 28.dp)
            .background(t.color.border),
    )
}

/**
 * Starts with "since" and the first-seen value, or the new-customer text when first_seen is null.
 * The phone-number count is added only for more than one number. For example, three numbers give
 * "… · " followed by the plural for 3.
 */
private fun headerSub(p: CustomerProfileDto, res: Resources): String {
    val since = p.stats.first_seen?.let { res.getString(R.string.dna_since, it) }
        ?: res.getString(R.string.dna_new_customer)
    // Mention how many numbers the customer uses when there is more than one.
    val numbers = p.phone_numbers.size
    val nums = if (numbers > 1) {
        " · " + res.getQuantityString(R.plurals.dna_numbers_n, numbers, numbers)
    } else ""
    return "$since$nums"
}

/**
 * Cadence days are rounded to whole days. For example, 6.6 gives "7 d", and null gives an em dash.
 */
private fun cadenceLabel(c: Double?) = if (c == null) "—" else "${c.roundToInt()} d"

/**
 * A null cadence names orders as the source. Otherwise the rounded day count both picks the plural
 * form and fills the number, so 6.6 is treated as 7.
 */
internal fun cadenceSource(c: Double?, res: Resources): String =
    if (c == null) res.getString(R.string.dna_src_orders)
    else res.getQuantityString(R.plurals.dna_src_cadence, c.roundToInt(), c.roundToInt())

/** Joins the sorted typical days into one sentence ("Tuesdays and Fridays"). */
internal fun rhythmRead(days: Set<Int>, res: Resources): String {
    // Day values are used as indices into day_names_lower, so each one must fall inside that
    // array.
    val names = res.getStringArray(R.array.day_names_lower)
    val joined = days.sorted().map { names[it] }
    // Sorting makes the sentence independent of set order. For example, {5, 2} becomes [2, 5] and
    // uses the two-day form. With three or more days, all but the last are joined with ", " and
    // the last is passed separately, so {1, 3, 5} gives the text for 1 and 3 plus the text for 5.
    return when (joined.size) {
        0 -> res.getString(R.string.dna_rhythm_none)
        1 -> res.getString(R.string.dna_rhythm_1, joined[0])
        2 -> res.getString(R.string.dna_rhythm_2, joined[0], joined[1])
        else -> res.getString(R.string.dna_rhythm_n, joined.dropLast(1).joinToString(", "), joined.last())
    }
}

/**
 * A null quantity gives an empty string before the unit is looked at.
 */
private fun qtyLabel(qty: Double?, unit: String): String {
    if (qty == null) return ""
    // A quantity equal to its truncated Long is whole and is printed without decimals, so 2.0
    // gives "2". Any other value gets one decimal place, formatted under the ES locale.
    val qtyStr = if (qty == qty.toLong().toDouble()) {
        qty.toLong().toString()
    } else {
        "%.1f".format(ES, qty)
    }
    // A blank unit becomes empty, and trim removes the space left behind. For example, qty 3 with
    // unit "" gives "3", while 3 with "kg" gives "3 kg".
    val u = unit.takeIf { it.isNotBlank() } ?: ""
    return "$qtyStr $u".trim()
}

/**
 * A thin wrapper that sends the lifetime value to money with false as the second argument,
 * matching the totals in UpcomingOrderRow.
 */
private fun eur0(v: Double): String = money(v, false)
