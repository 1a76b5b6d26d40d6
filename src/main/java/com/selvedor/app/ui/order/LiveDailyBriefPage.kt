package com.selvedor.app.ui.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.selvedor.app.R
import com.selvedor.app.data.BasketRequestDto
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.customizationText
import com.selvedor.app.ui.components.ProfileLocationCard
import com.selvedor.app.ui.components.kit.BriefSourceSpotlight
import com.selvedor.app.ui.components.kit.OrderCard
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.delay

/** How long an approved page stays on screen, green, before it leaves the brief. */
private const val APPROVED_HOLD_MS = 900L

/** The brief's channel filter, in segment order. */
enum class BriefSource(val labelRes: Int) {
    /**
     * Entry order is the order of the segments in the filter.
     */
    All(R.string.brief_src_all),
    WhatsApp(R.string.brief_src_whatsapp),
    Shop(R.string.brief_src_shop),
}

/** One page of the brief: a shop basket waiting for the kitchen, or an order to review. */
sealed interface BriefItem {
    /**
     * Both kinds expose an id so they can share one list and be keyed the same way.
     */
    val orderId: String

    data class ShopCustom(val basket: BasketRequestDto) : BriefItem {
        override val orderId: String get() = basket.id
    }

    data class WhatsAppOrder(val order: Order) : BriefItem {
        override val orderId: String get() = order.id
    }
}

/**
 * A pending order's page: what the customer sent, where they are, a shop order's customisation,
 * and the order card to open or slide to approve. Swiping the card to its source opens the
 * transcript of the first message that has one. Once approved the card holds its green state for a
 * moment, then the page reports [onApprove] with the order id and [onDispatched].
 */
@Composable
internal fun LiveDailyBriefPage(
    order: Order,
    maxHeight: Dp,
    locationOf: () -> CallLocationDto?,
    onOpenChat: () -> Unit,
    messages: List<MessageDto>,
    onBubbleClick: (MessageDto, String) -> Unit,
    onOpenOrder: (Order, Boolean) -> Unit,
    onApprove: (String) -> Unit,
    onDispatched: () -> Unit,
) {
    val t = tokens()
    val ctx = LocalContext.current
    // Keyed on the order id, so a page reused for another order starts unapproved.
    var approved by remember(order.id) { mutableStateOf(false) }
    // If the page leaves composition during the hold, the effect is cancelled and neither callback
    // fires. Otherwise [onApprove] runs before [onDispatched].
    LaunchedEffect(approved) {
        if (approved) {
            delay(APPROVED_HOLD_MS)
            onApprove(order.id)
            onDispatched()
        }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.md),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        // A long conversation scrolls inside half the page, so the order stays in reach.
        Box(Modifier.heightIn(max = maxHeight / 2).verticalScroll(rememberScrollState())) {
            BriefSourceSpotlight(order.customerName, messages, onOpenChat)
        }
        // The location card shows only when the lookup returns a location, and the lookup is
        // called on each composition.
        locationOf()?.let { loc -> ProfileLocationCard(loc, OpenMapAction(this, loc, ctx, order)) }
        // Only storefront orders carry a customisation to show.
        if (order.fromStorefront) ShopCustomizationBlock(order.customizationText)
        OrderCard(
            order = if (approved) order.copy(status = OrderStatus.Approved) else order,
            onOpen = { onOpenOrder(order, approved) },
            onApprove = { approved = true },
            onSource = messages.firstOrNull { !it.transcript.isNullOrBlank() }?.let { m -> { onBubbleClick(m, m.wa_message_id.orEmpty()) } },
        )
    }
}
