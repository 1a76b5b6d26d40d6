/*
 * Draws a channel's source attribution: a 20 dp rounded tile holding the channel's icon, then a
 * small gap and the channel's label in faint data text. Radius, colors, icon size and spacing all
 * come from the token set read from the theme's CompositionLocal, so the mark follows any token
 * change made at the root.
 */
package com.selvedor.app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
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
import androidx.compose.ui.unit.dp
import com.selvedor.app.R

/**
 * "Atribución de fuente": logo del canal + etiqueta.
 * Los canales sin logo solo muestran la etiqueta.
 */
@Composable
fun SourceMark(channel: OrderChannel, modifier: Modifier = Modifier) {
    // tokens() reads LocalRocotoTokens.current, which falls back to a default RocotoTokens()
    // outside RocotoTheme.
    val rocoto = tokens()
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The tile is drawn for every channel, even an empty one, so labels line up at the same
        // offset.
        Box(
            modifier = Modifier
                .size(20.dp)
                .clip(RoundedCornerShape(rocoto.radius.sm))
                .background(rocoto.color.surface2),
            contentAlignment = Alignment.Center,
        ) {
            when (channel) {
                // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                OrderChannel.WhatsApp -> Icon(
                    painter = painterResource(R.drawable.ic_whatsapp),
                    contentDescription = stringResource(channel.contentDescRes),
                    modifier = Modifier.size(rocoto.icon.sm),
                    tint = Color.Unspecified,
                )
                OrderChannel.Shop -> Icon(
                    imageVector = Icons.Rounded.Storefront,
                    contentDescription = stringResource(channel.contentDescRes),
                    modifier = Modifier.size(rocoto.icon.sm),
                    tint = rocoto.color.fg,
                )
                // List gets an empty tile and no content description, so only its label names it.
                OrderChannel.List -> Unit
            }
        }
        Spacer(Modifier.width(rocoto.space.xs))
        // The label is shown for every channel, with or without an icon.
        Text(
            text = stringResource(channel.labelRes),
            color = rocoto.color.faint,
            style = RocotoType.dataSm,
        )
    }
}
