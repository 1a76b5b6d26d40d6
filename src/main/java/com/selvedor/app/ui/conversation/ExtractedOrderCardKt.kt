package com.selvedor.app.ui.conversation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.theme.tokens

/**
 * The card holds only its expanded state. Opening, confirming and jumping to the source are left
 * to the caller.
 */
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
    // Keying on order.id resets the state to expanded whenever the card is shown for a different
    // order, instead of carrying over the previous order's collapsed state.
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
        // prev/next handlers. onOpenOrder passes the item's fromBar flag through unchanged, and
        // the confirm and jump callbacks are bound to this card's order.
        OrderBarItem(
            order = order,
            position = 1,
            total = 1,
            collapsePrevious = false,
            hasUnderlying = false,
            expanded = expanded,
            onToggle = { expanded = !expanded },
            onPrev = {},
            onNext = {},
            onOpenOrder = { onOpen(order, it) },
            onConfirm = { onConfirm(order) },
            onJumpToSource = { onJumpToSource(order) },
            titleSlotEmpty = false,
            fillHeight = fillHeight,
        )
    }
}
