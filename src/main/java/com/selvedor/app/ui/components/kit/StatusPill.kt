/*
 * Maps each order status to a label, fill colour, text colour and icon taken from the theme
 * tokens, and draws them as one rounded row. Fill and foreground colour each run through their own
 * colour animation, so a status change fades both colours. The icon and label switch at once. A
 * preview renders every status stacked on a dark background.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.DoneAll
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.RateReview
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Order-status pill. Same shape (pill radius) in every state; colour + icon per [status]. Colour changes animate
 * with the shared `standard` motion spec.
 */
@Composable
fun StatusPill(status: OrderStatus, modifier: Modifier = Modifier) {
    val tk = tokens()

    // Local holder for one state's look. A null icon drops both the icon and its spacer below,
    // although every branch here supplies one.
    data class Look(val label: String, val fill: Color, val fg: Color, val icon: ImageVector?)

    val c = tk.color
    // `when` is used as an expression over the enum, so it must stay exhaustive: a new status
    // fails to compile until it gets its own Look here.
    val look = when (status) {
        OrderStatus.NeedsReview -> Look(stringResource(R.string.pill_to_review), c.saffronDim, c.saffronText, Icons.Rounded.RateReview)
        OrderStatus.Approved -> Look(stringResource(R.string.pill_approved), c.greenDim, c.greenText, Icons.Rounded.Check)
        // The sent state uses the neutral surface2/muted pair and the order_state_sent string, not
        // a pill_ string.
        OrderStatus.SentToSage -> Look(stringResource(R.string.order_state_sent), c.surface2, c.muted, Icons.Rounded.DoneAll)
        OrderStatus.Failed -> Look(stringResource(R.string.pill_failed), c.redDim, c.redText, Icons.Rounded.ErrorOutline)
    }
    // When a recomposition brings a new target colour, the animation runs from the colour
    // currently shown. The label only names the animation for tooling.
    val fill by animateColorAsState(look.fill, tk.motion.standardOf(), label = "statusPill.fill")
    val fg by animateColorAsState(look.fg, tk.motion.standardOf(), label = "statusPill.fg")

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(tk.radius.pill))
            .background(fill)
            .padding(horizontal = tk.space.sm, vertical = tk.space.xxs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        look.icon?.let {
            // The null content description leaves the icon decorative; the label text carries the
            // meaning.
            Icon(imageVector = it, contentDescription = null, modifier = Modifier.size(12.dp), tint = fg)
            Spacer(Modifier.width(tk.space.xs))
        }
        Text(text = look.label, color = fg, style = RocotoType.labelSm)
    }
}

@Preview(name = "StatusPill · dark", showBackground = true, backgroundColor = 0xFF090A08)
@Composable
private fun StatusPillPreview() {
    RocotoTheme {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OrderStatus.entries.forEach { StatusPill(it) }
            StatusPill(OrderStatus.NeedsReview)
        }
    }
}
