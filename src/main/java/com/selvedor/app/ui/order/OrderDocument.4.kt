package com.selvedor.app.ui.order

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.AddressMap
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/*
 * Customer block of the order document: an optional delivery label, the
 * address with a map, and a tap target that opens the address in an
 * external maps app.
 */

@Composable
private fun CustomerBlock(deliveryLabel: String?, address: String, lat: Double, lng: Double) {
    val tk = tokens()
    val ctx = LocalContext.current
    Column(
        modifier = Modifier.padding(top = tk.space.sm),
        verticalArrangement = Arrangement.spacedBy(tk.space.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // Mapa de la dirección; la fila de abajo la abre en Maps externo.
        AddressMap(
            lat, lng,
            modifier = Modifier.fillMaxWidth().height(140.dp)
                .clip(RoundedCornerShape(tk.radius.card))
                .border(tk.stroke.hairline, tk.color.border, RoundedCornerShape(tk.radius.card)),
        )
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(tk.radius.sm))
                .squishClick { openInMaps(ctx, address) }
                .padding(vertical = tk.space.xxs),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The row aligns to Top so a wrapped address starts beside the pin; the small top
            // padding nudges the icon down toward the first text line.
            Icon(
                Icons.Rounded.LocationOn,
                contentDescription = null,
                modifier = Modifier.size(tk.icon.sm).padding(top = tk.stroke.hairline),
                tint = tk.color.saffronText,
            )
            Spacer(Modifier.width(tk.space.sm))
            // weight(1f) lets long addresses wrap while keeping the open icon at the row's end.
            Text(
                text = address,
                modifier = Modifier.weight(1f),
                color = tk.color.fg,
                style = RocotoType.bodySm,
            )
            // This icon carries the only spoken hint of the row's action, so it has a description.
            Icon(
                Icons.Rounded.OpenInNew,
                contentDescription = stringResource(R.string.a11y_open_maps),
                modifier = Modifier.size(tk.icon.sm),
                tint = tk.color.faint,
            )
        }
        // A null or blank label hides the whole row, clock icon included.
        if (!deliveryLabel.isNullOrBlank()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    Icons.Rounded.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(tk.icon.sm),
                    tint = tk.color.muted,
                )
                Spacer(Modifier.width(tk.space.sm))
                Text(
                    text = deliveryLabel,
                    color = tk.color.muted,
                    style = RocotoType.bodySm,
                )
            }
        }
    }
}

/** Abre la dirección en la app de mapas del sistema (geo:) con fallback a web. */
private fun openInMaps(ctx: Context, address: String) {
    // Percent-encodes spaces, commas, '&' and '#' so the address stays one query value; both URIs
    // reuse this encoded string.
    val q = Uri.encode(address)
    // The maps app searches by the address text, not by lat/lng; "0,0" only fills the required
    // coordinate slot.
    val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=$q"))
    // startActivity throws when no app handles geo: URIs; the catch then falls back to a web maps
    // search.
    try {
        ctx.startActivity(geo)
    } catch (t: Throwable) {
        // If nothing handles the https link either, the tap silently does nothing.
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=$q")))
        } catch (t2: Throwable) { /* sin app de mapas; ignorar */ }
    }
}
