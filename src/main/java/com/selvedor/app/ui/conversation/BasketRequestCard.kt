package com.selvedor.app.ui.conversation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.BasketRequestDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.OrderChannel
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.SourceMark
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.money

/**
 * A basket the customer built in the shop: its lines, the customisation note and the total. While
 * it waits ("submitted") it offers to accept it and pass it to the kitchen; once accepted it says so.
 */
@Composable
fun BasketRequestCard(basket: BasketRequestDto, onAccept: (BasketRequestDto) -> Unit, modifier: Modifier = Modifier) {
    val t = tokens()
    val waiting = basket.status == "submitted"
    val shape = RoundedCornerShape(t.radius.card)
    Column(
        modifier
            .fillMaxWidth()
            .clip(shape)
            .background(t.color.elevated)
            .border(BorderStroke(t.stroke.hairline, t.color.border), shape)
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.sm),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SourceMark(OrderChannel.Shop, Modifier.weight(1f))
            Text(
                stringResource(if (waiting) R.string.bsk_awaiting else R.string.bsk_accepted),
                style = RocotoType.labelSm,
                color = if (waiting) t.color.saffronText else t.color.greenText,
                modifier = Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(if (waiting) t.color.saffronDim else t.color.greenDim)
                    .padding(horizontal = t.space.sm, vertical = t.space.xxs),
            )
        }
        Text(stringResource(R.string.bsk_custom_order), style = RocotoType.heading, color = t.color.fg)
        basket.lines.forEach { l ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(l.item, style = RocotoType.bodySm, color = t.color.fg, modifier = Modifier.weight(1f, fill = false))
                if (l.custom) {
                    Spacer(Modifier.width(t.space.xs))
                    Text(stringResource(R.string.bsk_custom), style = RocotoType.labelSm, color = t.color.saffronText)
                }
                Spacer(Modifier.weight(1f))
                // Whole quantities drop the decimals: 2.0 kg shows as "2 kg".
                val q = if (l.qty % 1.0 == 0.0) l.qty.toLong().toString() else String.format(ES, "%.1f", l.qty)
                Text("$q ${l.unit}".trim(), style = RocotoType.data, color = t.color.fg)
            }
        }
        if (basket.custom_note.isNotBlank()) {
            Text(basket.custom_note, style = RocotoType.bodySm, color = t.color.muted)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.order_total), style = RocotoType.label, color = t.color.muted, modifier = Modifier.weight(1f))
            Text(basket.total?.money() ?: "—", style = RocotoType.dataLg, color = t.color.fg)
        }
        Spacer(Modifier.height(t.space.xxs))
        if (waiting) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(t.button.lg)
                    .clip(RoundedCornerShape(t.radius.base))
                    .background(t.color.saffron)
                    .squishClick(haptic = true) { onAccept(basket) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.bsk_accept_cta), style = RocotoType.label, color = t.color.onSaffron)
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Check, null, Modifier.size(t.icon.sm), tint = t.color.greenText)
                Spacer(Modifier.width(t.space.xs))
                Text(stringResource(R.string.bsk_accepted_done), style = RocotoType.bodySm, color = t.color.greenText)
            }
        }
    }
}
