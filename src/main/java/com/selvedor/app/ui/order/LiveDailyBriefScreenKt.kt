package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.selvedor.app.R
import com.selvedor.app.data.BasketRequestDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.conversation.BasketRequestCard
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials

// Customer brief page: a header with the customer's initials, name and an open-chat
// pill, a dotted backdrop filling the remaining height, and the basket card.
@Composable
private fun ShopCustomBriefPage(dto: BasketRequestDto, onAccept: (BasketRequestDto) -> Unit, onOpenChat: () -> Unit) {
    val t = tokens()
    // A blank name, not just an empty one, falls back to the generic customer label, so the
    // initials badge and heading never render empty.
    val customer = dto.customer_name.ifBlank { stringResource(R.string.bsk_a_customer) }
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(Modifier.fillMaxWidth().padding(horizontal = t.space.lg, vertical = t.space.md),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(t.button.md).clip(CircleShape).background(t.color.saffronDim), Alignment.Center) {
                Text(customer.initials(), color = t.color.saffronText, style = RocotoType.labelSm)
            }
            Spacer(Modifier.width(t.space.sm))
            // Weight 1f lets the name take only the width left over after the badge and chat pill,
            // so a long name ellipsizes on one line instead of pushing the pill off the row.
            Text(customer, color = t.color.fg, style = RocotoType.heading, maxLines = 1,
                overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            // Clipping to the pill shape before the click modifier keeps the press feedback inside
            // the rounded border; padding comes last so the whole padded area is tappable.
            Row(Modifier.clip(RoundedCornerShape(t.radius.pill))
                .border(BorderStroke(t.stroke.hairline, t.color.borderStrong), RoundedCornerShape(t.radius.pill))
                .squishClick(onClick = { onOpenChat() })
                .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The icon reuses the visible label as its content description, so screen readers
                // announce the same text shown beside it.
                Icon(Icons.Rounded.ChatBubbleOutline, stringResource(R.string.brief_full_chat), tint = t.color.fg, modifier = Modifier.size(t.icon.sm))
                Spacer(Modifier.width(t.space.xs))
                Text(stringResource(R.string.brief_full_chat), color = t.color.fg, style = RocotoType.labelSm)
            }
        }
        // Weight 1f takes all height left after the header and the card, so the card sits at the
        // bottom; a fixed height would leave a gap or push the card off screen.
        Box(Modifier.weight(1f)
            .fillMaxWidth()
            .androidxDrawBehindDots(t.color.saffron.copy(alpha = 0.16f))
        )
        BasketRequestCard(dto, onAccept, Modifier.padding(horizontal = t.space.md, vertical = t.space.md))
    }
}
