/*
 * Renders two cards for a live call screen: one lists the order lines, and one shows where the
 * call comes from above a small map. Both read shared design values from tokens() and clip
 * themselves to the card radius. Private helpers turn each line's attention level into a dot
 * colour and turn a nullable quantity and a unit into the right-hand label. A private composable
 * also hosts a MapLibre MapView whose lifecycle follows its own composition.
 */
package com.selvedor.app.ui.call

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.CallOrderLineDto
import com.selvedor.app.ui.components.LocationMapLight
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

import org.maplibre.android.MapLibre
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView

/**
 * Remote map style that CallLocationMap applies before it places its camera and marker.
 */
private const val LIGHT_STYLE = "https://tiles.openfreemap.org/styles/positron"

/** Tarjeta "Pedido en vivo": una viñeta por cada línea del pedido. */
@Composable
fun LiveCallOrderCard(lines: List<CallOrderLineDto>, modifier: Modifier = Modifier) {
    val t = tokens()
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.sm),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(t.space.sm).clip(CircleShape).background(t.color.saffronText))
            Spacer(Modifier.width(t.space.sm))
            Text(stringResource(R.string.call_live_order), color = t.color.muted, style = RocotoType.label)
        }
        // With an empty list, only the header row is drawn.
        lines.forEach { line ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(7.dp).clip(CircleShape).background(attentionColor(line.attention, t)))
                Spacer(Modifier.width(t.space.sm))
                // weight(1f) gives the name column all leftover width, so the quantity stays flush
                // right and long names are cut with an ellipsis instead of pushing it out.
                Column(Modifier.weight(1f)) {
                    Text(line.name.ifBlank { "?" }, color = t.color.fg, style = RocotoType.bodySm, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (line.keep_in_mind.isNotBlank()) {
                        Text(line.keep_in_mind, color = t.color.muted, style = RocotoType.caption, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
                Spacer(Modifier.width(t.space.sm))
                Text(qtyLabel(line.qty, line.unit), color = t.color.fg, style = RocotoType.data, textAlign = TextAlign.End)
            }
        }
    }
}

/** Tarjeta de ubicación de la llamada: mini-mapa + etiqueta. */
@Composable
fun CallLocationCard(loc: CallLocationDto, modifier: Modifier = Modifier) {
    val t = tokens()
    // Unless both coordinates are present, the card draws nothing at all, not even the label.
    val lat = loc.lat ?: return
    val lng = loc.lng ?: return
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(t.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.Place, null, modifier = Modifier.size(t.icon.md), tint = t.color.saffronText)
            Spacer(Modifier.width(t.space.sm))
            Text(
                loc.business.ifBlank { stringResource(R.string.call_caller_location) },
                color = t.color.fg,
                style = RocotoType.bodySm,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Only the bottom corners are rounded, so the map fits the card's lower edge beneath the
        // header row.
        LocationMapLight(
            lat, lng,
            modifier = Modifier.fillMaxWidth().height(140.dp).clip(
                RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = t.radius.card, bottomEnd = t.radius.card),
            ),
        )
    }
}

@Composable
private fun CallLocationMap(lat: Double, lng: Double, modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    // Keyed on the coordinates, so a new position builds a fresh MapView. MapLibre.getInstance
    // runs first because MapLibre must be initialised before a MapView is constructed.
    val mapView = remember(lat, lng) {
        MapLibre.getInstance(ctx)
        MapView(ctx)
    }
    // Takes the view through create, start and resume when it enters composition. It takes the
    // view back through pause, stop and destroy when it leaves or when a new view replaces it.
    DisposableEffect(mapView) {
        mapView.onCreate(null); mapView.onStart(); mapView.onResume()
        mapView.getMapAsync { map ->
            map.uiSettings.apply { setAllGesturesEnabled(false); isAttributionEnabled = false; isLogoEnabled = false }
            // Camera and marker are set only inside the style-loaded callback, after the style
            // finishes loading.
            map.setStyle(LIGHT_STYLE) {
                map.cameraPosition = CameraPosition.Builder().target(LatLng(lat, lng)).zoom(14.5).build()
                map.addMarker(MarkerOptions().position(LatLng(lat, lng)))
            }
        }
        onDispose { mapView.onPause(); mapView.onStop(); mapView.onDestroy() }
    }
    AndroidView(factory = { mapView }, modifier = modifier)
}

/**
 * Matches exact, case-sensitive strings: "underline" gives red, "note" gives saffron, and anything
 * else, including an empty string, gives green.
 */
private fun attentionColor(level: String, t: RocotoTokens): Color = when (level) {
    "underline" -> t.color.red
    "note" -> t.color.saffronText
    else -> t.color.green
}

private fun qtyLabel(qty: Double?, unit: String): String {
    // A missing quantity yields an empty label, so the row shows no number.
    if (qty == null) return ""
    // Whole values drop their decimals, so 3.0 with "kg" gives "3 kg". Any other value keeps one
    // decimal place, so 1.25 is shown rounded to a single decimal.
    val q = if (qty == qty.toLong().toDouble()) qty.toLong().toString() else "%.1f".format(ES, qty)
    // trim removes the trailing space when unit is blank, so 3.0 with an empty unit gives "3".
    return "$q $unit".trim()
}
