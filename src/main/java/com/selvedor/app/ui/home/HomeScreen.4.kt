package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Strip of incoming, confirmed and to-deliver figures; shows a note when no orders came in.
@Composable
private fun ParteStrip(
    ordersIn: Int?,
    confirmed: Int?,
    toDeliver: Int?,
    onOpenOrders: () -> Unit,
    onOpenReparto: () -> Unit,
) {
    val t = tokens()
    // Horizontal padding sits on the outer column so the strip and the note below it share the
    // same inset.
    Column(Modifier.fillMaxWidth().padding(horizontal = t.space.lg)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.surface2)
                .border(BorderStroke(t.stroke.hairline, t.color.border), RoundedCornerShape(t.radius.card)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each figure gets weight 1f, so the three share the row width equally whatever their
            // digits. The first two both open the orders list; only the to-deliver figure opens
            // the reparto screen.
            Figure(ordersIn, stringResource(R.string.home_fig_in), Modifier.weight(1f), onOpenOrders)
            FigureDivider()
            Figure(confirmed, stringResource(R.string.home_fig_confirmed), Modifier.weight(1f), onOpenOrders)
            FigureDivider()
            Figure(toDeliver, stringResource(R.string.home_fig_deliver), Modifier.weight(1f), onOpenReparto)
        }
        // Only an exact zero shows the note; a null count (not yet known) does not, so a loading
        // strip never claims there were no orders.
        if (ordersIn == 0) {
            Spacer(Modifier.height(t.space.sm))
            Text(stringResource(R.string.home_none_today), style = RocotoType.caption, color = t.color.muted)
        }
    }
}
