package com.selvedor.app.ui.conversation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.theme.tokens

// Draws the block of order lines, the divider between them, the "open in full"
// cue for long orders, the total row and the tick badge shown after a confirmation.
@Composable
private fun OrderLinesBlock(
    order: Order,
    justConfirmed: Boolean,
    onOpenFull: () -> Unit,
) {
    val tk = tokens()
    // Lines and the total fade to a quarter strength while justConfirmed is true and animate back
    // to full when it clears. The same value feeds every row so they dim together.
    val dimFactor by animateFloatAsState(
        targetValue = if (justConfirmed) 0.25f else 1f,
        animationSpec = tk.motion.standardOf(),
        label = "dim",
    )
    Box {
        // The 0.99 shrink is applied at once, not animated, and only while justConfirmed is true.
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
            visible.forEachIndexed { i, line ->
                LineRow(line = line, dimFactor = dimFactor)
                // Dividers go only between rows, never after the last one, so three lines get two
                // dividers and the closing edge is left to the total row.
                if (i < visible.lastIndex) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(tk.stroke.hairline)
                            .background(tk.color.border),
                    )
                }
            }
            // The cue counts only the lines beyond the eight shown, so 11 lines gives remaining =
            // 3. With eight or fewer lines no cue is drawn, and with no lines at all only the
            // rules and the total appear.
            if (order.lines.size > 8) {
                OpenInFullCue(remaining = order.lines.size - 8, onOpenFull = { onOpenFull() })
            }
            TotalRow(order = order, dimFactor = dimFactor)
        }
        // Confirmed tick overlay
        if (justConfirmed) {
            val tickScale by animateFloatAsState(
                targetValue = 1f,
                animationSpec = tk.motion.expressiveOf(),
                label = "tick",
            )
            // matchParentSize sizes the overlay to the column after it is measured, so the tick
            // sits centred over the lines without changing the block's own size.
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
                    // The tick has no content description, so accessibility services give it no
                    // label.
                    Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(tk.icon.lg), tint = tk.color.onSaffron)
                }
            }
        }
    }
}
