/*
 * Draws one order as a rounded card row: a source tile, a column with the customer name and a
 * summary line, the order's StatusPill and a chevron. Spacing, radii, colors and icon sizes come
 * from tokens(). The summary text is built by orderSummary from the order's line count and
 * optional total.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.MockData
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Compact single-line order row: source icon, customer, summary, status and chevron.
 */
@Composable
fun OrderRowCompact(
    order: Order,
    modifier: Modifier = Modifier,
) {
    val t = tokens()

    // Modifier order matters here: clip comes before background so the fill gets the rounded
    // corners, and padding comes last so the content sits inside the hairline border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.elevated)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(horizontal = t.space.md, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Small source glyph tile.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(t.radius.sm))
                .background(t.color.surface2),
            contentAlignment = Alignment.Center,
        ) {
            // fromStorefront picks the glyph, and any other order gets the WhatsApp drawable.
            if (order.fromStorefront) {
                Icon(
                    imageVector = Icons.Rounded.Storefront,
                    contentDescription = stringResource(R.string.src_from_shop),
                    tint = t.color.fg,
                    modifier = Modifier.size(t.icon.sm),
                )
            } else {
                // Color.Unspecified keeps the drawable's own colors instead of tinting it like the
                // storefront icon.
                Icon(
                    painter = painterResource(R.drawable.ic_whatsapp),
                    contentDescription = stringResource(R.string.src_from_whatsapp),
                    tint = Color.Unspecified,
                    modifier = Modifier.size(t.icon.sm),
                )
            }
        }

        Spacer(Modifier.width(t.space.md))

        // weight(1f) gives the text column all the width left after the tile, pill and chevron, so
        // long names and summaries are cut with an ellipsis instead of pushing the pill off the
        // row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = order.customerName,
                style = RocotoType.heading,
                color = t.color.fg,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.size(1.dp))
            Text(
                text = orderSummary(order),
                style = RocotoType.dataSm,
                color = t.color.muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        Spacer(Modifier.width(t.space.sm))
        StatusPill(status = order.status)

        Spacer(Modifier.width(t.space.xs))
        // A null contentDescription marks the chevron as decorative, so accessibility services
        // skip it.
        Icon(
            imageVector = Icons.Rounded.ChevronRight,
            contentDescription = null,
            tint = t.color.faint,
            modifier = Modifier.size(t.icon.md),
        )
    }
}

/**
 * Builds the summary from the number of lines plus the total, for example three lines and 1234.5
 * give "3 lines · 1.234,50 €".
 */
private fun orderSummary(order: Order): String {
    val count = order.lines.size
    // Only a count of exactly 1 drops the plural "s", so zero lines reads "0 lines".
    val lines = "$count line" + if (count == 1) "" else "s"
    // The ES locale sets the grouping and decimal separators, and a null total shows a dash,
    // giving "2 lines · —".
    val total = order.total?.let { String.format(ES, "%,.2f €", it) } ?: "—"
    return "$lines · $total"
}

@Preview(showBackground = true)
@Composable
private fun OrderRowCompactPreview() {
    RocotoTheme {
        Column {
            // These indexes need the snapshot to hold at least seven orders, or the preview throws
            // when it renders.
            OrderRowCompact(order = MockData.orderSnapshot()[0])
            OrderRowCompact(order = MockData.orderSnapshot()[2])
            OrderRowCompact(order = MockData.orderSnapshot()[6])
        }
    }
}
