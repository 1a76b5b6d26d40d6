/*
 * Renders one extracted order as a card, plus the loader and pager button used while orders are
 * still being prepared. ExtractedOrderCard keeps its own expand/collapse state and hands the order
 * to OrderBarItem as a fixed single-item pager, binding each callback to that order.
 * PreparingLoader turns a stage string into a title, a subtitle and one centred indicator, and
 * shows prev/next controls only when there is more than one position. FilledNavButton draws those
 * controls: an icon on a rounded filled square, dimmed when disabled, with an optional dot badge
 * in its top-end corner.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

@Composable
fun ExtractedOrderCard(
    order: Order,
    onOpen: (Order, fromBar: Boolean) -> Unit,
    onConfirm: (Order) -> Unit,
    onJumpToSource: (Order) -> Unit,
    modifier: Modifier = Modifier,
    /** Cuando la tarjeta vive dentro del drawer (altura conocida) llena su contenedor. */
    fillHeight: Boolean = false,
) {
    val t = tokens()
    // The state is keyed on order.id, so a different order brings a fresh expanded card, while
    // recompositions for the same order keep the user's collapsed or expanded choice.
    var expanded by remember(order.id) { mutableStateOf(true) }
    // La tarjeta nace expandida. Al tocar la barrita de cabecera se colapsa a una
    // barra compacta; otro toque la re-expande.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(t.radius.card),
        color = t.color.elevated,
        shadowElevation = t.elevation.toast,
        border = BorderStroke(t.stroke.hairline, t.color.border),
    ) {
        // The card always shows a single order, so it is presented as position 1 of 1 with no-op
        // prev/next handlers. onOpen passes the item's fromBar flag through unchanged, and
        // the confirm and jump callbacks are bound to this card's order.
        OrderBarItem(
            order = order,
            position = 1,
            count = 1,
            hasPrev = false,
            hasNext = false,
            expanded = expanded,
            onToggleExpanded = { expanded = !expanded },
            onPrev = {},
            onNext = {},
            onOpen = { onOpen(order, it) },
            onConfirm = { onConfirm(order) },
            onJumpToSource = { onJumpToSource(order) },
            nextNeedsReview = false,
            fillHeight = fillHeight,
        )
    }
}

// Draws the stage title, its subtitle, the position pager and the progress or dot indicator.
@Composable
internal fun PreparingLoader(stage: String, position: Int, count: Int, hasPrev: Boolean, hasNext: Boolean, onPrev: () -> Unit, onNext: () -> Unit, nextNeedsReview: Boolean) {
    val t = tokens()
    // Only the exact value "none" selects the unreadable branch. It is not blank and not
    // "listening", so isNone and isListening are never both true.
    val isNone = stage == "none"
    val isListening = stage.isBlank() || stage == "listening"
    // Maps reading→1, matching→2, deciding→3, and every other stage to 0. The value is only used
    // in the final branch below, so it matters only for stages that are neither "none" nor
    // listening. For example, "matching" shows the working title and ProcessDots(2).
    val active = if (stage == "reading") 1 else if (stage == "matching") 2 else if (stage == "deciding") 3 else 0
    // "none" is checked before listening, and any other non-blank stage string falls through to
    // the working title.
    val title = if (isNone) {
        stringResource(com.selvedor.app.R.string.xo_stage_none)
    } else if (isListening) {
        stringResource(com.selvedor.app.R.string.xo_stage_listening)
    } else {
        stringResource(com.selvedor.app.R.string.xo_stage_working)
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width the pager does not use, so the pager
            // stays at the row's end and a long title is ellipsised to one line.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = if (isNone) t.color.redText else t.color.fg, style = RocotoType.heading, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The subtitle only tells listening apart from everything else, so "none" and the
                // working stages share the working subtitle.
                val sub = stringResource(if (isListening) com.selvedor.app.R.string.xo_stage_listening_sub else com.selvedor.app.R.string.xo_stage_working_sub)
                Text(text = sub, color = t.color.muted, style = RocotoType.caption)
            }
            // The pager appears only when count is above 1. With position 2 and count 3 it reads
            // "2/3", with both arrows enabled or disabled by hasPrev and hasNext.
            if (count > 1) {
                FilledNavButton(Icons.Rounded.ChevronLeft, stringResource(com.selvedor.app.R.string.xo_prev), hasPrev, onPrev)
                Text(text = "$position/$count", modifier = Modifier.padding(horizontal = t.space.xs), color = t.color.faint, style = RocotoType.dataSm)
                // nextNeedsReview becomes the badge, and only on the next arrow.
                FilledNavButton(Icons.Rounded.ChevronRight, stringResource(com.selvedor.app.R.string.xo_next), hasNext, onNext, nextNeedsReview)
            }
        }
        Spacer(Modifier.height(t.space.lg))
        // Exactly one indicator is centred here: red unreadable text for "none", a spinner while
        // listening, or the process dots for any other stage.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = androidx.compose.ui.Alignment.Center) {
            if (isNone) {
                Text(text = stringResource(com.selvedor.app.R.string.xo_unreadable), color = t.color.redText, style = RocotoType.bodySm)
            } else if (isListening) {
                CircularProgressIndicator(color = t.color.muted, strokeWidth = t.stroke.thick * 2, modifier = Modifier.size(t.icon.lg))
            } else {
                ProcessDots(active)
            }
        }
        Spacer(Modifier.height(t.space.lg))
    }
}

// A navigation button with a filled, squishable surface, an icon and an optional badge.
@Composable
internal fun FilledNavButton(
    icon: ImageVector,
    contentDescription: String,
    enabled: Boolean,
    onClick: () -> Unit,
    badge: Boolean = false,
) {
    val tokens = tokens()
    val color = tokens.color
    // The outer Box takes the button's size, so a badge aligned TopEnd overlaps the button's
    // corner instead of growing the layout.
    Box(contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(tokens.button.lg)
                .clip(RoundedCornerShape(tokens.radius.base))
                .background(color.surface2)
                .squishClick(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(tokens.icon.lg),
                tint = if (enabled) color.fg else color.faint,
            )
        }
        if (badge) {
            // Modifier order builds a ringed dot: the first clip and background paint an onSaffron
            // circle, the hairline padding insets what follows, and the second clip and background
            // paint a smaller saffron circle inside it.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(tokens.space.xxs)
                    .size(tokens.space.sm)
                    .clip(RoundedCornerShape(tokens.radius.pill))
                    .background(color.onSaffron)
                    .padding(tokens.stroke.hairline)
                    .clip(RoundedCornerShape(tokens.radius.pill))
                    .background(color.saffron),
            )
        }
    }
}
