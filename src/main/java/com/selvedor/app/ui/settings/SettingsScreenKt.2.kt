package com.selvedor.app.ui.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Takes only the share callback, so the card holds no state and recomposes only when onShare or
 * theme tokens change.
 */
@Composable
private fun ReferralCard(onShare: () -> Unit) {
    // All sizes and colors come from the theme tokens, so this card follows theme changes without
    // edits here.
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.card)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = t.color.saffronDim,
        shape = shape,
        border = BorderStroke(t.stroke.hairline, t.color.saffron),
        shadowElevation = t.elevation.card,
        ) {
        // Centered alignment with spacedBy gap keeps icon, title, description, code box and button
        // evenly spaced at t.space.sm.
        Column(
            modifier = Modifier.padding(t.space.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(t.space.sm),
        ) {
            IconTile(Icons.Rounded.CardGiftcard)
            Text(stringResource(R.string.set_referral_t), color = t.color.fg, style = RocotoType.heading)
            Text(
                stringResource(R.string.set_referral_d),
                color = t.color.muted,
                style = RocotoType.bodySm,
                textAlign = TextAlign.Center,
            )
            // ReferralCode — DataLg
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.sm))
                    .background(t.color.surface)
                    .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.sm))
                    .padding(vertical = t.space.md),
                contentAlignment = Alignment.Center,
            ) {
                // The code is a literal here, so every user sees the same text; it is not read
                // from onShare or any state passed in.
                Text("ROCOTO-ALEX", color = t.color.fg, style = RocotoType.dataLg)
            }
            // ButtonPrimary
            PrimaryAction(stringResource(R.string.set_referral_cta)) { onShare() }
        }
    }
}
