/*
 * Renders a swipeable bar of extracted orders: OrderCardBar hosts a horizontal pager and reports
 * each page the user lands on, and OrderBarItem draws one order's header, navigation, lines and
 * actions. Confirming runs in stages. A hold button fills over 650 ms, then a saving overlay
 * counts down the undo window before the commit callback runs, and after commit a tick badge dims
 * the lines for 1.4 s. The saving and justConfirmed state is remembered per order id, so it starts
 * over when the item shows another order. Private helpers build the title, subtitle, quantity and
 * euro text from order fields and string resources.
 */
package com.selvedor.app.ui.conversation

import android.content.res.Resources
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.OrderChannel
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.SourceMark
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import kotlin.math.ceil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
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
    // This returns before any remember call, so the pager state and the settled flag exist only
    // once there is at least one order. An empty list draws nothing at all.
    if (orders.isEmpty()) return
    val tokens = tokens()
    val scope = rememberCoroutineScope()
    // The page count is given as a lambda that reads orders.size, rather than as a number fixed
    // when the state is created.
    val pager = rememberPagerState(pageCount = { orders.size })
    // A single MutableState is created for the whole bar and passed to every page. It starts
    // expanded.
    val expanded = remember { mutableStateOf(true) }
    // This flag survives recomposition, so only the effect's first run after mounting is
    // swallowed.
    var settledOnce by remember { mutableStateOf(false) }
    // Notifica la página activa cuando cambia. Saltamos la primera emisión
    // (página inicial al montar).
    LaunchedEffect(pager.currentPage, orders.size) {
        // For example, mounting on page 0 only flips the flag. Swiping to page 1 reruns the effect
        // and reports orders[1]. A change in orders.size also reruns it, which reports the current
        // page again even if the page did not move.
        if (!settledOnce) { settledOnce = true; return@LaunchedEffect }
        // getOrNull covers the case where the list shrank and currentPage now points past the last
        // index. In that case nothing is reported.
        orders.getOrNull(pager.currentPage)?.let(onPageSettled)
    }
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(tokens.radius.card),
        color = tokens.color.elevated,
        border = BorderStroke(tokens.stroke.hairline, tokens.color.border),
        shadowElevation = tokens.elevation.toast,
    ) {
        // The page shows page + 1 as its one-based position, while page stays the zero-based index
        // used for scrolling.
        HorizontalPager(state = pager) { page ->
            OrderBarPage(
                orders = orders,
                pageIndex = page,
                expanded = expanded,
                scope = scope,
                pager = pager,
                onOpen = onOpen,
                onConfirm = onConfirm,
                onJumpToSource = onJumpToSource,
            )
        }
    }
}

/**
 * Draws one order in one of two layouts. An order with no lines gets only the loader and arrows.
 * Otherwise it shows a header with the title, amended chip, subtitle and ‹ p/n › arrows, followed
 * by the lines and actions. With fillHeight the body always shows and the actions sit at the
 * bottom. Otherwise the body follows expanded, unless collapsible is false. Confirming goes
 * through OrderActions: saving turns on when the hold completes, and undo or commit turns it off.
 * Commit also sets justConfirmed and then calls onConfirm.
 */
@Composable
internal fun OrderBarItem(
    order: Order,
    position: Int,
    count: Int,
    hasPrev: Boolean,
    hasNext: Boolean,
    // Whether the line list is visible.
    expanded: Boolean,
    onToggleExpanded: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onOpen: (minimized: Boolean) -> Unit,
    onConfirm: () -> Unit,
    onJumpToSource: () -> Unit,
    // Whether the next order is waiting for review; passed on to the next arrow.
    nextNeedsReview: Boolean = false,
    // When false, the header is not clickable and the body stays visible.
    collapsible: Boolean = true,
    // Fills the available height: the lines sit at the top and the actions at the bottom.
    fillHeight: Boolean = false,
) {
    val tokens = tokens()
    // This decides whether OrderActions offers the edit and hold-to-confirm pair or the
    // already-saved row.
    val needsReview = order.status == OrderStatus.NeedsReview
    // Set after confirming; cleared again after a short delay.
    var justConfirmed by remember(order.id) { mutableStateOf(false) }
    // saving is keyed on order.id like justConfirmed, so an item that switches to another order
    // drops any pending save. While it is true, the countdown replaces the buttons.
    var saving by remember(order.id) { mutableStateOf(false) }
    // The effect restarts whenever justConfirmed changes. Setting it true starts a 1400 ms wait
    // that clears it again, and a false value does nothing. A reset caused by a new order id also
    // cancels a running wait.
    LaunchedEffect(justConfirmed) {
        if (justConfirmed) {
            delay(1400)
            justConfirmed = false
        }
    }
    // Collapsed state shows the header and navigation only; lines and actions live in
    // the expandable body below.
    Column(
        modifier = (if (fillHeight) Modifier.fillMaxSize() else Modifier.fillMaxWidth())
            .animateContentSize()
            .padding(horizontal = tokens.space.md, vertical = tokens.space.sm),
    ) {
        // An order with no lines has no header, body or actions here, so it cannot be confirmed or
        // edited from this item until lines arrive.
        if (order.lines.isEmpty()) {
            // No lines yet: show the loader, which keeps the navigation.
            PreparingLoader(
                stage = order.stage,
                position = position,
                count = count,
                hasPrev = hasPrev,
                hasNext = hasNext,
                onPrev = onPrev,
                onNext = onNext,
                nextNeedsReview = nextNeedsReview,
            )
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping the title area toggles the expanded state.
                Column(
                    modifier = Modifier.weight(1f)
                        .then(
                            if (collapsible) {
                                // squishClick is attached only when collapsible. Otherwise the
                                // plain Modifier leaves the title area without a tap handler.
                                Modifier.squishClick(onClick = onToggleExpanded)
                            } else {
                                Modifier
                            },
                        ),
                ) {
                    // Where the order came from, above who it is for.
                    SourceMark(channel = OrderChannel.WhatsApp, modifier = Modifier.padding(bottom = 1.dp))
                    // Resources come from the current context so the title uses the strings of the
                    // active configuration.
                    val resources = LocalContext.current.resources
                    // The title is the delivery-day label, kept to one line with an ellipsis.
                    Text(
                        text = deliveryTitle(order, resources),
                        color = tokens.color.fg,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = RocotoType.heading,
                    )
                    // A small green chip while the order stage is "amended".
                    AnimatedVisibility(visible = order.stage == "amended") {
                        // Clipping to CircleShape before the background gives the chip its pill
                        // shape. The inner padding then keeps the icon and text inside the fill.
                        Row(
                            modifier = Modifier.padding(top = 2.dp)
                                .clip(CircleShape)
                                .background(tokens.color.greenDim)
                                .padding(horizontal = tokens.space.xs, vertical = 1.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                Icons.Rounded.Check,
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = tokens.color.greenText,
                            )
                            Spacer(Modifier.width(3.dp))
                            Text(
                                stringResource(R.string.xo_updated),
                                color = tokens.color.greenText,
                                style = RocotoType.dataSm,
                            )
                        }
                    }
                    val resources1 = LocalContext.current.resources
                    // The subtitle carries the status prefix, item count, short description and
                    // rounded total, as built by subtitle() below.
                    Text(
                        text = subtitle(order, resources1),
                        color = tokens.color.muted,
                        style = RocotoType.caption,
                    )
                }
                // Compact ‹ p/n › navigation when there is more than one order.
                if (count > 1) {
                    // The left arrow is disabled when there is no previous order.
                    FilledNavButton(
                        icon = Icons.Rounded.ChevronLeft,
                        contentDescription = stringResource(R.string.xo_prev),
                        enabled = hasPrev,
                        onClick = onPrev,
                    )
                    // position is printed exactly as given, so the caller supplies the one-based
                    // value. For example, the second of three orders reads "2/3".
                    Text(
                        text = "$position/$count",
                        color = tokens.color.faint,
                        style = RocotoType.dataSm,
                        modifier = Modifier.padding(horizontal = tokens.space.xs),
                    )
                    // The right arrow gets a badge when the following order is still waiting for
                    // review.
                    FilledNavButton(
                        icon = Icons.Rounded.ChevronRight,
                        contentDescription = stringResource(R.string.xo_next),
                        enabled = hasNext,
                        onClick = onNext,
                        badge = nextNeedsReview,
                    )
                }
            }
            // The actions are wrapped in a composable lambda so both layouts below place the same
            // wiring. onCommit clears saving first, then starts the tick by setting justConfirmed,
            // then reports upward. Edit opens the order with minimized set to false.
            val orderActions = @Composable {
                OrderActions(
                    needsReview = needsReview,
                    saving = saving,
                    onStartSaving = { saving = true },
                    onUndo = { saving = false },
                    onCommit = { saving = false; justConfirmed = true; onConfirm() },
                    onEdit = { onOpen(false) },
                )
            }
            // In this branch expanded and collapsible are ignored, and lines and actions are
            // always shown.
            if (fillHeight) {
                // Full height: lines below the header, a weighted spacer pushing the
                // actions to the bottom.
                Spacer(Modifier.height(tokens.space.sm))
                OrderLinesBlock(order = order, justConfirmed = justConfirmed, onOpenFull = { onOpen(false) })
                // The weight can push the actions down only because the column fills its size in
                // this mode. heightIn keeps at least an md gap when the lines already use up the
                // height.
                Spacer(Modifier.weight(1f).heightIn(min = tokens.space.md))
                orderActions()
            } else {
                // The body shows when expanded or when it cannot collapse. Entering and leaving
                // use different motion specs from the tokens.
                AnimatedVisibility(
                    visible = expanded || !collapsible,
                    enter = expandVertically(animationSpec = tokens.motion.standardOf()) + fadeIn(animationSpec = tokens.motion.standardOf()),
                    exit = shrinkVertically(animationSpec = tokens.motion.snappyOf()) + fadeOut(animationSpec = tokens.motion.snappyOf()),
                ) {
                    Column(modifier = Modifier.padding(top = tokens.space.sm)) {
                        OrderLinesBlock(order = order, justConfirmed = justConfirmed, onOpenFull = { onOpen(false) })
                        Spacer(Modifier.height(tokens.space.sm))
                        orderActions()
                    }
                }
            }
        }
    }
}

// Three dots: the first `progress` are filled, and the last filled one is larger and pulses.
@Composable
internal fun ProcessDots(progress: Int) {
    val tokens = tokens()
    // The pulse runs from 0.45 to 1 alpha and back every 620 ms, and it applies only to the
    // current dot.
    val transition = rememberInfiniteTransition(label = "dots")
    val pulse by transition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(620), RepeatMode.Reverse),
        label = "pulse",
    )

    Row(
        horizontalArrangement = Arrangement.spacedBy(tokens.space.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // For example, progress 2 fills dots 0 and 1, and dot 1 is 12 dp and pulsing. Progress 0
        // leaves all three in the border colour with none enlarged. Progress 3 fills all three and
        // pulses the last. A value above 3 fills all three with none current, so nothing pulses.
        repeat(3) { index ->
            val active = index < progress
            val current = index == progress - 1
            Box(
                modifier = Modifier
                    .size(if (current) 12.dp else 10.dp)
                    .clip(CircleShape)
                    .background(
                        if (active) tokens.color.green.copy(alpha = if (current) pulse else 1f)
                        else tokens.color.border,
                    ),
            )
        }
    }
}

// Draws the block of order lines, the divider between them, the "open in full"
// cue for long orders, the total row and the tick badge shown after a confirmation.
@Composable
private fun OrderLinesBlock(
    order: Order,
    justConfirmed: Boolean,
    onOpenFull: () -> Unit,
) {
    // After a confirmation the alpha animates to 0.25 and is passed to every row and the total, so
    // the tick overlay stands out. When the flag clears it animates back to 1.
    val tk = tokens()
    val dimFactor by animateFloatAsState(
        targetValue = if (justConfirmed) 0.25f else 1f,
        animationSpec = tk.motion.standardOf(),
        label = "dim",
    )
    // The outer Box stacks the tick overlay on top of the lines column and lets it take the
    // column's size.
    Box {
        Column(
            modifier = Modifier
                .then(if (justConfirmed) Modifier.scale(0.99f) else Modifier),
        ) {
            // Top rule
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(tk.stroke.hairline)
                    .background(tk.color.border),
            )
            // Items: at most eight, the rest are reached through the full view
            val visible = order.lines.take(8)
            // A hairline separates rows but is not drawn after the last one, since TotalRow draws
            // its own stronger rule.
            visible.forEachIndexed { i, line ->
                LineRow(line = line, alpha = dimFactor)
                if (i < visible.lastIndex) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(tk.stroke.hairline)
                            .background(tk.color.border),
                    )
                }
            }
            // For example, 11 lines show the first 8, and the cue reports 3 remaining. Tapping the
            // cue calls onOpenFull, which OrderBarItem maps to onOpen(false).
            if (order.lines.size > 8) {
                OpenInFullCue(remaining = order.lines.size - 8, onClick = { onOpenFull() })
            }
            TotalRow(order = order, alpha = dimFactor)
        }
        // Confirmed tick overlay
        if (justConfirmed) {
            val tickScale by animateFloatAsState(
                targetValue = 1f,
                animationSpec = tk.motion.expressiveOf(),
                label = "tick",
            )
            // matchParentSize makes the overlay cover exactly the lines column without adding to
            // the Box's measured size.
            Box(
                Modifier
                    .matchParentSize(),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    Modifier
                        .size(tk.button.lg)
                        .scale(tickScale)
                        .clip(RoundedCornerShape(tk.radius.base))
                        .background(tk.color.saffron),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(tk.icon.lg), tint = tk.color.onSaffron)
                }
            }
        }
    }
}

/**
 * Picks one of three states in priority order. The countdown wins over the review buttons, and the
 * review buttons win over the saved row. So a pending save hides everything else, whatever the
 * order's status is.
 */
@Composable
private fun OrderActions(
    needsReview: Boolean,
    saving: Boolean,
    onStartSaving: () -> Unit,
    onUndo: () -> Unit,
    onCommit: () -> Unit,
    onEdit: () -> Unit,
) {
    val t = tokens()
    when {
        // When saving turns false, the overlay leaves composition and its countdown coroutine is
        // cancelled. A save that is undone therefore never reaches onCommit.
        saving -> SavingOverlay(onUndo, onCommit)
        needsReview -> Row(verticalAlignment = Alignment.CenterVertically) {
            ActionButton(
                label = stringResource(R.string.order_edit),
                icon = Icons.Rounded.Edit,
                filled = false,
                modifier = Modifier.weight(1f),
                onClick = { onEdit() },
            )
            Spacer(Modifier.width(t.space.sm))
            // Saving starts only once the hold gesture is confirmed
            HoldToConfirm(modifier = Modifier.weight(1f), onConfirm = { onStartSaving() })
        }
        // Already saved: show the confirmation with a tap-to-edit link
        else -> Row(verticalAlignment = Alignment.CenterVertically) {
            // This row is reached for any status other than NeedsReview, including sent and failed
            // orders.
            Icon(Icons.Rounded.Check, null, Modifier.size(t.icon.sm), tint = t.color.saffronText)
            Spacer(Modifier.width(t.space.xs))
            Text(
                stringResource(R.string.xo_saved),
                style = RocotoType.label,
                color = t.color.muted,
                modifier = Modifier.weight(1f),
            )
            // The tap-to-edit link calls the same onEdit as the review Edit button.
            Text(
                stringResource(R.string.xo_tap_edit),
                style = RocotoType.labelSm,
                color = t.color.saffronText,
                modifier = Modifier
                    .clip(RoundedCornerShape(t.radius.sm))
                    .squishClick(onClick = { onEdit() })
                    .padding(horizontal = t.space.sm, vertical = t.space.xxs),
            )
        }
    }
}

// Saving overlay: counts down the undo window, then commits unless undone.
@Composable
private fun SavingOverlay(onUndo: () -> Unit, onCommit: () -> Unit) {
    val t = tokens()
    // The Animatable is remembered so that the recomposition on each frame keeps the current
    // position instead of restarting from 0.
    val progress = remember { Animatable(0f) }
    // This runs once each time the overlay enters composition. onCommit follows only if the
    // animation runs to the end, and leaving early cancels the coroutine before the commit.
    LaunchedEffect(Unit) {
        progress.animateTo(1f, tween(t.motion.durUndoWindow, easing = LinearEasing))
        onCommit()
    }
    // The remaining time is rounded up. With a 3000 ms window at progress 0.5, 0.5 × 3 = 1.5
    // becomes 2. Any sliver left still shows 1, and 0 appears only at completion.
    val remainingSec =
        ceil((1f - progress.value) * (t.motion.durUndoWindow / 1000f)).toInt().coerceAtLeast(0)
    Row(
        Modifier.fillMaxWidth().height(t.button.lg).clip(RoundedCornerShape(t.radius.base))
            .background(t.color.fg).padding(horizontal = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The ring reads the same progress value, so the arc and the seconds text stay in step.
        CountdownRing(progress = progress.value)
        Spacer(Modifier.width(t.space.sm))
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.xo_saving), style = RocotoType.label, color = t.color.bg)
            Text(
                stringResource(R.string.xo_undo_secs, remainingSec),
                style = RocotoType.labelSm,
                color = t.color.bg.copy(alpha = 0.7f),
            )
        }
        // The Undo pill calls onUndo, which clears saving and so removes this overlay and its
        // pending commit.
        Text(
            stringResource(R.string.act_undo),
            Modifier.clip(RoundedCornerShape(t.radius.pill))
                .border(t.stroke.hairline, t.color.bg.copy(alpha = 0.4f), RoundedCornerShape(t.radius.pill))
                .squishClick(onClick = onUndo)
                .padding(horizontal = t.space.md, vertical = t.space.xxs),
            style = RocotoType.label,
            color = t.color.bg,
        )
    }
}

// Ring whose arc shrinks from a full circle as progress goes from 0 to 1.
@Composable
private fun CountdownRing(progress: Float) {
    val t = tokens()
    val trackColor = t.color.bg.copy(alpha = 0.25f)
    val ringColor = t.color.saffron
    Canvas(Modifier.size(t.icon.lg)) {
        // The circle radius is inset by half the stroke so the stroke's outer edge stays inside
        // the canvas.
        val stroke = 2.5.dp.toPx()
        drawCircle(color = trackColor, radius = (size.minDimension - stroke) / 2f, style = Stroke(width = stroke))
        // For example, progress 0.25 gives a 270° sweep. Starting at -90° puts the open end at
        // twelve o'clock, and the arc shrinks to nothing at progress 1.
        val sweep = 360f * (1f - progress)
        // The top-left offset and the size are inset by half the stroke, so the arc lies exactly
        // on the track circle.
        drawArc(
            color = ringColor,
            startAngle = -90f,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = Offset(stroke / 2f, stroke / 2f),
            size = Size(size.width - stroke, size.height - stroke),
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
    }
}

/*
 * Bouton qui se remplit pendant un appui maintenu et confirme une fois plein.
 */
@Composable
private fun HoldToConfirm(modifier: Modifier = Modifier, onConfirm: () -> Unit) {
    val tk = tokens()
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    // This value drives the saffron fill width from 0 to the full button width.
    val progress = remember { Animatable(0f) }
    Box(
        modifier = modifier
            .height(tk.button.lg)
            .clip(RoundedCornerShape(tk.radius.base))
            .background(tk.color.saffronDim)
            .pointerInput(Unit) {
                // Each press starts a 650 ms fill. Only when the fill finishes does the haptic
                // fire and onConfirm run.
                detectTapGestures(onPress = {
                    val job = scope.launch {
                        progress.animateTo(1f, tween(650))
                        haptics.confirm()
                        onConfirm()
                    }
                    try {
                        // awaitRelease returns when the finger lifts, whether before or after the
                        // fill completed. Cancelling a finished job has no effect. Either way the
                        // fill then eases back to 0 over 200 ms, and a lift before 650 ms means
                        // onConfirm never runs.
                        awaitRelease()
                        job.cancel()
                        scope.launch { progress.animateTo(0f, tween(200)) }
                    } catch (_: CancellationException) {
                        // awaitRelease throws when the gesture is cancelled rather than released.
                        // Stopping the fill job here keeps onConfirm from firing for a press that
                        // did not end normally.
                        job.cancel()
                        /* geste annulé : la barre reste en l'état */
                    }
                })
            },
        contentAlignment = Alignment.Center,
    ) {
        // remplissage selon la progression de l'appui
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.value)
                .background(tk.color.saffron),
        )
        // This row is the Box's last child, so the icon and label are drawn above the growing
        // fill.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Rounded.Check, null,
                modifier = Modifier.size(tk.icon.sm),
                tint = tk.color.saffronText,
            )
            Spacer(Modifier.width(tk.space.xs))
            Text(
                stringResource(R.string.order_confirm),
                style = RocotoType.label,
                color = tk.color.saffronText,
            )
        }
    }
}

/** Icon + label button, either filled with saffron or outlined. */
@Composable
private fun ActionButton(
    label: String,
    icon: ImageVector,
    filled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val t = tokens()
    // The icon and text share one colour: onSaffron on the filled variant and the normal
    // foreground on the outlined one.
    val fg = if (filled) t.color.onSaffron else t.color.fg
    // The corner clip comes before the background or border, so both follow the rounded shape.
    Row(
        modifier = modifier
            .height(t.button.lg)
            .clip(RoundedCornerShape(t.radius.base))
            .then(
                if (filled) Modifier.background(t.color.saffron)
                else Modifier.border(
                    t.stroke.hairline,
                    t.color.borderStrong,
                    RoundedCornerShape(t.radius.base),
                ),
            )
            .squishClick(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(t.icon.sm), tint = fg)
        Spacer(Modifier.width(t.space.xs))
        Text(label, style = RocotoType.label, color = fg)
    }
}

/** Tabular order line: name • qty (low-confidence quantity highlighted) • total. */
@Composable
private fun LineRow(line: OrderLine, alpha: Float) {
    val t = tokens()
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = t.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The product name takes the remaining width through its weight and is cut with an
        // ellipsis. This keeps the quantity and total columns visible.
        Text(
            text = line.productName,
            style = RocotoType.bodySm,
            color = t.color.fg.copy(alpha = alpha),
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.width(t.space.md))
        // Any confidence other than High shows the quantity in saffron, so uncertain values stand
        // out.
        Text(
            text = qty(line.quantity, line.unitText),
            style = RocotoType.data,
            color = (if (line.confidence == Confidence.High) t.color.muted
                     else t.color.saffronText).copy(alpha = alpha),
        )
        Spacer(Modifier.width(t.space.md))
        // A line without a total is shown as 0.00 € rather than left blank.
        Text(
            text = eur(line.lineTotal ?: 0.0),
            style = RocotoType.data,
            color = t.color.fg.copy(alpha = alpha),
        )
    }
}

/**
 * This emits a strong rule and a row as two siblings in the caller's column. The amount is
 * order.total when present, otherwise the sum of the line totals with missing ones counted as 0.
 * For example, lines of 2.50, null and 4.00 give 6.50 €.
 */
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
        Text(
            eur(order.total ?: order.lines.sumOf { it.lineTotal ?: 0.0 }),
            color = t.color.fg.copy(alpha = alpha),
            style = RocotoType.dataLg,
        )
    }
}

/**
 * The cue spans the full width so the whole strip is a tap target.
 */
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
    // An order with no lines gets only the incoming text, with no status, count or price.
    if (order.lines.isEmpty()) return res.getString(R.string.order_incoming)
    // The plural form is chosen by the number of lines, and the same number is passed as the
    // format argument.
    val items = res.getQuantityString(R.plurals.order_item_count, order.lines.size, order.lines.size)
    val desc = orderShortDesc(order)
    val total = order.total ?: order.lines.sumOf { it.lineTotal ?: 0.0 }
    // The price is left out when the total is zero or negative. Otherwise it is grouped with no
    // decimals in the default locale, for example 1234.6 → " · 1,235 €" in an English locale.
    val price = if (total > 0) " · %,.0f €".format(total) else ""
    // When the short description is blank, only the item count is used.
    val countDesc = if (desc.isNotBlank()) "$items · $desc" else items

    // The when is exhaustive over OrderStatus. Orders still needing review get no state prefix.
    return when (order.status) {
        OrderStatus.Approved ->
            "${res.getString(R.string.order_state_confirmed)} · $countDesc$price"

        OrderStatus.SentToSage ->
            "${res.getString(R.string.order_state_sent)} · $countDesc$price"

        OrderStatus.Failed ->
            "${res.getString(R.string.order_state_failed)} · $countDesc$price"

        OrderStatus.NeedsReview ->
            "$countDesc$price"
    }
}

/** First product name plus the count of the others, cut to 22 chars and an ellipsis when longer than 24. */
private fun orderShortDesc(order: Order): String {
    if (order.lines.isEmpty()) return ""
    // Blank product names become "item", so the description never starts empty.
    val names = order.lines.map { it.productName.ifBlank { "item" } }
    val joined = if (names.size == 1) names.first() else "${names.first()} +${names.size - 1}"
    // For example, "Tomate cherry ecológica +2" is 26 characters, so it becomes its first 22
    // characters plus "…". Strings of 23 or 24 characters are returned unchanged.
    return if (joined.length > 24) joined.take(22) + "…" else joined
}

/** Day label with its first letter in upper case, e.g. "Hoy". */
private fun deliveryTitle(order: Order, res: Resources): String {
    val label = orderDayLabel(order, res)
    // Only the first character is upper-cased; the rest of the label is left as the resource or
    // formatter produced it.
    return label.replaceFirstChar { it.uppercase() }
}

/**
 * The delivery date is parsed as an ISO date when present. A null or unparseable value falls back
 * to the received time converted in the device's zone, and today is taken in that same zone so the
 * comparisons agree.
 */
private fun orderDayLabel(order: Order, res: Resources): String {
    val zone = ZoneId.systemDefault()
    val day = order.deliveryDateIso?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        ?: Instant.ofEpochMilli(order.receivedAtMillis).atZone(zone).toLocalDate()
    val today = LocalDate.now(zone)
    // The match is by date equality, for example a day one after today gives the tomorrow string.
    // Any other day gives the short weekday name in the ES locale, a space and the day of the
    // month.
    return when (day) {
        today -> res.getString(R.string.day_today)
        today.plusDays(1) -> res.getString(R.string.day_tomorrow)
        today.minusDays(1) -> res.getString(R.string.day_yesterday)
        else -> day.dayOfWeek.getDisplayName(TextStyle.SHORT, ES) + " " + day.dayOfMonth
    }
}

private fun qty(v: Double, unit: String): String {
    // Whole values drop the decimals, so 3.0 → "3". Others keep one decimal in the default locale,
    // so 1.25 → "1.3".
    val n = if (v == v.toLong().toDouble()) "${v.toLong()}" else "%.1f".format(v)
    // The unit follows after a space only when it is not blank.
    return if (unit.isNotBlank()) "$n $unit" else n
}

/**
 * The amount is grouped with two decimals in the default locale, for example 1234.5 → "1,234.50 €"
 * in an English locale.
 */
private fun eur(v: Double): String = "%,.2f €".format(v)
