package com.selvedor.app.ui.order

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.kit.StatusPill
import com.selvedor.app.ui.theme.LabelledIconRow
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// The header of an order document: the back control, the title, the chat action,
// the customer line and a divider.
@Composable
internal fun DocHeader(
    order: Order, locked: Boolean, onClose: () -> Unit,
    onOpenChat: (() -> Unit)? = null,
) {
    val t = tokens()
    val c = t.color

    Column(Modifier.fillMaxWidth().padding(horizontal = t.space.lg)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The clip comes before squishClick, so whatever that modifier draws stays inside the
            // pill shape.
            Box(
                Modifier.size(t.button.md).clip(RoundedCornerShape(t.radius.pill)).squishClick(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.a11y_back), Modifier.size(t.icon.md), tint = c.fg) }
            Spacer(Modifier.width(t.space.sm))
            // The document title, built from the order's delivery.
            Text(
                text = docDeliveryTitle(order, LocalContext.current.resources),
                Modifier.weight(1f),
                color = c.fg,
                style = RocotoType.title,
            )
            // The chat action appears only when a handler is passed; the default null leaves the
            // title row with just the back control and title.
            if (onOpenChat != null) LabelledIconRow(Icons.Rounded.ChatBubbleOutline,
                stringResource(R.string.doc_chat), Modifier.squishClick(onClick = onOpenChat), c.fg, c.fg, t.icon.sm)
        }
        // The customer line: who this doc is for.
        Spacer(Modifier.height(t.space.sm))
        // The name takes weight(1f), so a long name is squeezed rather than pushing the StatusPill
        // off the end of the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(order.customerName, Modifier.weight(1f), color = c.fg, style = RocotoType.heading)
            StatusPill(order.status)
        }
        Spacer(Modifier.height(t.space.sm))
        // The divider is a hairline-high filled Box inside the column's horizontal padding, so it
        // lines up with the rows above rather than spanning edge to edge.
        Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(c.border))
    }
}
