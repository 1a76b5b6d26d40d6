/*
 * Draws one order as a card: a header with channel mark, customer and status, a delivery note with
 * an optional edit action, the order lines, the total, and a footer. When onSource is given, a
 * saffron zone is stacked underneath the card, and horizontal drags move the card right over it.
 * The swipe Animatable holds that offset; it is read by graphicsLayer and written by the drag
 * callbacks through the remembered coroutine scope. On release the card always springs back, and
 * it fires onSource if the drag went far enough. OrderFooter shows either the slide-to-approve
 * control or a status caption, depending on the order's status.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.LabelledIconRow
import com.selvedor.app.ui.theme.OrderChannel
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.SourceMark
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * Order card with customer, delivery note, lines and total.
 * When [onSource] is set, swiping the card right reveals a saffron zone with a
 * mic that opens the order's source. When [onApprove] is set and the order
 * needs review, a slide-to-approve footer is shown.
 */
@Composable
fun OrderCard(
    order: Order,
    modifier: Modifier = Modifier,
    deliveryNote: String = stringResource(R.string.order_tomorrow_first_thing),
    onOpen: (() -> Unit)? = null,
    onApprove: (() -> Unit)? = null,
    onSource: (() -> Unit)? = null,
    onOpenLine: ((Int) -> Unit)? = null,
) {
    val t = tokens()
    val density = LocalDensity.current
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    // Holds the card's horizontal offset in pixels, starting at 0 (at rest). It is remembered
    // without a key, so it survives recomposition.
    val swipe = remember { Animatable(0f) }
    // Converts the 88 dp reveal width to pixels for the current density. For example, at density
    // 2.0 this gives 176 px, so drags clamp at 202.4 px and commit above 105.6 px.
    val revealPx = with(density) { SOURCE_REVEAL_WIDTH.toPx() }

    // Box draws its children in order, so the source zone is painted first and sits beneath the
    // card column.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Saffron source zone, revealed as the card slides over it.
        if (onSource != null) {
            // Arranged to the end with end padding, so the mic sits in the strip on the left side
            // of the box that the card uncovers when it slides right.
            Row(
                modifier =
                    Modifier.fillMaxSize()
                        .clip(RoundedCornerShape(t.radius.card))
                        .background(t.color.saffronDim)
                        .padding(end = t.space.lg),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Rounded.Mic,
                        null,
                        Modifier.size(t.icon.md),
                        tint = t.color.saffronText,
                    )
                    Text(
                        stringResource(R.string.kit_source),
                        color = t.color.saffronText,
                        style = RocotoType.labelSm,
                    )
                }
            }
        }

        // graphicsLayer comes first in the chain, so the clip, background and border all move with
        // the swipe offset. The inner padding comes last, so content stays inside the background.
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .graphicsLayer { translationX = swipe.value }
                    .clip(RoundedCornerShape(t.radius.card)) // opaque — hides the source zone at rest
                    .background(t.color.elevated)
                    .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
                    .then(
                        if (onSource != null) {
                            // Keyed on order.id, so gesture detection restarts when this card is
                            // given a different order.
                            Modifier.pointerInput(order.id) {
                                detectHorizontalDragGestures(
                                    onHorizontalDrag = { _, dx ->
                                        scope.launch {
                                            // snapTo is a suspend call, so each drag delta is
                                            // applied in a launched coroutine. The clamp keeps
                                            // leftward drags from moving the card past rest and
                                            // limits rightward overshoot to 15% beyond the reveal
                                            // width.
                                            swipe.snapTo((swipe.value + dx).coerceIn(0f, revealPx * 1.15f))
                                        }
                                    },
                                    onDragEnd = {
                                        // Committing past ~60% of the reveal fires ONCE with a
                                        // confirm tick — never while it stays open.
                                        val commit = swipe.value > revealPx * 0.6f
                                        if (commit) haptics.confirm() else haptics.tick()
                                        scope.launch {
                                            // Every release springs back to 0, committed or not,
                                            // with no bounce so it does not overshoot past rest.
                                            // onSource is then called right away, while the spring
                                            // is still running.
                                            swipe.animateTo(
                                                0f,
                                                spring(
                                                    dampingRatio = Spring.DampingRatioNoBouncy,
                                                    stiffness = Spring.StiffnessMediumLow,
                                                ),
                                            )
                                        }
                                        if (commit) onSource()
                                    },
                                )
                            }
                        } else {
                            // Without a source handler the card gets no drag detection and stays
                            // fixed.
                            Modifier
                        },
                    )
                    .padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            // The weighted column takes the remaining width, which keeps the status pill pinned to
            // the end of the header.
            Row(verticalAlignment = Alignment.Top) {
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    // The channel is Shop when fromStorefront is true and WhatsApp otherwise.
                    SourceMark(
                        if (order.fromStorefront) OrderChannel.Shop else OrderChannel.WhatsApp,
                        modifier = Modifier.padding(bottom = 1.dp),
                    )
                    Text(order.customerName, color = t.color.fg, style = RocotoType.heading)
                }
                StatusPill(status = order.status)
            }
            // Delivery / load note — the "when do I load the van" seam.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Schedule, null, Modifier.size(t.icon.sm), tint = t.color.muted)
                Spacer(Modifier.width(t.space.xs))
                // The weight lets the note fill the row, pushing the edit action, when present, to
                // the far end.
                Text(
                    deliveryNote,
                    modifier = Modifier.weight(1f),
                    color = t.color.muted,
                    style = RocotoType.bodySm,
                )
                // The edit action appears only when an onOpen handler is supplied; tapping it
                // calls onOpen.
                if (onOpen != null) {
                    LabelledIconRow(
                        icon = Icons.Rounded.Edit,
                        label = stringResource(R.string.order_edit),
                        modifier = Modifier.squishClick { onOpen() },
                        labelColor = t.color.fg,
                        tint = t.color.fg,
                        iconSize = t.icon.sm,
                    )
                }
            }
            // A hairline divider between the header block and the lines.
            Box(modifier = Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.border))

            Column {
                // The row's index in order.lines is what onOpenLine receives. When onOpenLine is
                // null, rows are not editable and get no click handler.
                order.lines.forEachIndexed { index, line ->
                    TableRow(
                        line = line,
                        editable = onOpenLine != null,
                        onEdit = onOpenLine?.let { edit -> { edit(index) } },
                    )
                }
            }

            // A divider drawn with the stronger border colour, separating the lines from the
            // total.
            Box(
                modifier =
                    Modifier.fillMaxWidth()
                        .height(t.stroke.hairline)
                        .background(t.color.borderStrong),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.order_total),
                    modifier = Modifier.weight(1f),
                    color = t.color.muted,
                    style = RocotoType.label,
                )
                // eur shows a dash when total is null; otherwise it formats with the ES locale to
                // two decimals, with grouping and a euro sign.
                Text(eur(order.total), color = t.color.fg, style = RocotoType.dataLg)
            }

            // The slide-to-confirm block resizes the card; only this footer animates.
            OrderFooter(order, onApprove)
        }
    }
}

/**
 * Shows the approval slider only while the order needs review and an approve handler exists; it
 * expands and fades in, and shrinks and fades out. For any other status it shows a faint caption
 * naming that status instead. Because the slider and the caption depend on opposite status checks,
 * at most one of them is visible once animations settle.
 */
@Composable
private fun OrderFooter(order: Order, onApprove: (() -> Unit)?) {
    val t = tokens()
    AnimatedVisibility(
        visible = order.status == OrderStatus.NeedsReview && onApprove != null,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        Column {
            Spacer(Modifier.height(t.space.xs))
            SlideToApprove(
                label = stringResource(R.string.kit_slide_approve),
                onApprove = onApprove ?: OrderFooterNoop,
                resetKey = order.id,
            )
        }
    }
    // Inside this check, the NeedsReview branch below can never be taken; it exists only so that
    // the when covers every status.
    if (order.status != OrderStatus.NeedsReview) {
        Text(
            text =
                when (order.status) {
                    OrderStatus.Approved -> stringResource(R.string.doc_st_approved)
                    OrderStatus.SentToSage -> stringResource(R.string.doc_st_sent)
                    OrderStatus.Failed -> stringResource(R.string.doc_st_failed)
                    OrderStatus.NeedsReview -> ""
                },
            color = t.color.faint,
            style = RocotoType.caption,
        )
    }
}

// Kit-local EUR formatter so the kit stays standalone.
private fun eur(v: Double?): String = if (v == null) "—" else String.format(ES, "%,.2f €", v)

/** Reveal width for the saffron source zone. */
private val SOURCE_REVEAL_WIDTH = 88.dp

/**
 * The preview wraps empty content in the theme, so it renders no card.
 */
@Preview(showBackground = true)
@Composable
private fun OrderCardPreview() = RocotoTheme {}
