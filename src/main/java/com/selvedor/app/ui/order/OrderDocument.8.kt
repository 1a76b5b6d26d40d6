package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/** Small bordered icon button. */
@Composable
private fun InlineStepper(icon: ImageVector, onClick: () -> Unit) {
    val t = tokens()
    // Clip comes before background so the fill follows the rounded corners, and the border is
    // given the same shape to match. The click modifier is applied last, after size, so the whole
    // box responds to taps.
    Box(
        modifier =
            Modifier
                .size(t.button.sm)
                .clip(RoundedCornerShape(t.radius.sm))
                .background(t.color.surface2)
                .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.sm))
                .squishClick { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(t.icon.sm), tint = t.color.fg)
    }
}

/** Total row shown at the foot of an order. */
@Composable
fun TotalRow(order: Order) {
    val t = tokens()
    Column {
        // hairline separator
        Box(modifier = Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.borderStrong))
        // Keeps the total row from touching the separator line.
        Spacer(modifier = Modifier.height(t.space.md))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight lets the label take all leftover width, which pushes the amount to the
            // row's right edge.
            Text(
                text = stringResource(R.string.order_total),
                style = RocotoType.label,
                color = t.color.muted,
                modifier = Modifier.weight(1f),
            )
            Text(eur(order.total), style = RocotoType.dataLg, color = t.color.fg)
        }
    }
}
