package com.selvedor.app.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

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
    // Icon and label share one colour, chosen so they contrast with the saffron fill or the plain
    // outlined background.
    val fg = if (filled) t.color.onSaffron else t.color.fg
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
        // No content description because the label text beside it already names the action.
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
        // Only the name takes the leftover width and is cut to one line, so long names ellipsize
        // instead of pushing the quantity and total off the row.
        Text(
            text = line.productName,
            style = RocotoType.bodySm,
            color = t.color.fg.copy(alpha = alpha),
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.width(t.space.md))
        Text(
            text = qty(line.quantity, line.unitText),
            style = RocotoType.data,
            color = (if (line.confidence == Confidence.High) t.color.muted
                     else t.color.saffronText).copy(alpha = alpha),
        )
        Spacer(Modifier.width(t.space.md))
        // A missing total renders as zero rather than hiding the column, so rows keep the same
        // three-column layout.
        Text(
            text = eur(line.lineTotal ?: 0.0),
            style = RocotoType.data,
            color = t.color.fg.copy(alpha = alpha),
        )
    }
}
