package com.selvedor.app.ui.conversation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.OrderChannel
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.SourceMark
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.delay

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
    val needsReview = order.status == OrderStatus.NeedsReview
    // Set after confirming; cleared again after a short delay.
    var justConfirmed by remember(order.id) { mutableStateOf(false) }
    // Keyed on order.id, so moving to another order starts with saving false instead of carrying
    // over a save in progress from the order that was shown before.
    var saving by remember(order.id) { mutableStateOf(false) }
    // Restarts whenever justConfirmed changes; the 1400 ms delay only runs after a change to true,
    // and the reset to false starts it again, where it does nothing.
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
        // An order with no lines shows only the loader, so the title, the chip, the lines and the
        // confirm actions cannot appear until at least one line exists.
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
                                // squishClick is added only when collapsible, so a non-collapsible
                                // header does not react to taps.
                                Modifier.squishClick(onClick = onToggleExpanded)
                            } else {
                                Modifier
                            },
                        ),
                ) {
                    // Where the order came from, above who it is for.
                    SourceMark(channel = OrderChannel.WhatsApp, modifier = Modifier.padding(bottom = 1.dp))
                    val resources = LocalContext.current.resources
                    Text(
                        text = deliveryTitle(order, resources),
                        color = tokens.color.fg,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = RocotoType.heading,
                    )
                    // A small green chip while the order stage is "amended".
                    AnimatedVisibility(visible = order.stage == "amended") {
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
                    Text(
                        text = subtitle(order, resources1),
                        color = tokens.color.muted,
                        style = RocotoType.caption,
                    )
                }
                // Compact ‹ p/n › navigation when there is more than one order.
                if (count > 1) {
                    FilledNavButton(
                        icon = Icons.Rounded.ChevronLeft,
                        label = stringResource(R.string.xo_prev),
                        enabled = hasPrev,
                        onClick = onPrev,
                    )
                    // position is shown exactly as given, so the caller passes it counting from 1;
                    // for the second of three orders this reads "2/3".
                    Text(
                        text = "$position/$count",
                        color = tokens.color.faint,
                        style = RocotoType.dataSm,
                        modifier = Modifier.padding(horizontal = tokens.space.xs),
                    )
                    FilledNavButton(
                        icon = Icons.Rounded.ChevronRight,
                        label = stringResource(R.string.xo_next),
                        enabled = hasNext,
                        onClick = onNext,
                        needsReview = nextNeedsReview,
                    )
                }
            }
            // The actions are held as one lambda so both layouts below show the same buttons,
            // sharing the same saving and justConfirmed state.
            val orderActions = @Composable {
                OrderActions(
                    needsReview = needsReview,
                    saving = saving,
                    onStartSaving = { saving = true },
                    onStopSaving = { saving = false },
                    onConfirm = { saving = false; justConfirmed = true; onConfirm() },
                    onOpen = { onOpen(false) },
                )
            }
            // In full-height mode the body is always shown, and expanded and collapsible only
            // affect the header click.
            if (fillHeight) {
                // Full height: lines below the header, a weighted spacer pushing the
                // actions to the bottom.
                Spacer(Modifier.height(tokens.space.sm))
                OrderLinesBlock(order = order, justConfirmed = justConfirmed, onClose = { onOpen(false) })
                // The weight takes all leftover height, so the actions sit at the bottom; the
                // minimum height keeps a gap of at least md when the lines fill the space.
                Spacer(Modifier.weight(1f).heightIn(min = tokens.space.md))
                orderActions()
            } else {
                // With collapsible false the body shows whatever expanded says, which matches the
                // header having no click handler to change it.
                AnimatedVisibility(
                    visible = expanded || !collapsible,
                    enter = expandVertically(animationSpec = tokens.motion.standardOf()) + fadeIn(animationSpec = tokens.motion.standardOf()),
                    exit = shrinkVertically(animationSpec = tokens.motion.snappyOf()) + fadeOut(animationSpec = tokens.motion.snappyOf()),
                ) {
                    Column(modifier = Modifier.padding(top = tokens.space.sm)) {
                        OrderLinesBlock(order = order, justConfirmed = justConfirmed, onClose = { onOpen(false) })
                        Spacer(Modifier.height(tokens.space.sm))
                        orderActions()
                    }
                }
            }
        }
    }
}
