/*
 * Shows a map pin for a coordinate pair by loading a bundled HTML page in a WebView, and wraps
 * that map in a tappable card with a label. LocationMapLight creates the WebView once and serves
 * the page from app assets through WebViewAssetLoader. It sets a ready flag when the page finishes
 * loading, and an effect then passes the coordinates to the page's script. ProfileLocationCard
 * places the map above a label row, and AddressMap forwards its arguments unchanged to
 * LocationMapLight.
 */
package com.selvedor.app.ui.components

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebViewAssetLoader
import com.selvedor.app.R
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Mapa de ubicación: carga assets/leaflet_pin.html en un WebView y centra
 * el pin en (lat, lng) cuando la página está lista.
 */
@Composable
fun LocationMapLight(
    lat: Double,
    lng: Double,
    modifier: Modifier = Modifier,
) {
    // The view made inside the factory is kept in state so the effects below can reach it; it is
    // null until the factory has run.
    var web by remember { mutableStateOf<WebView?>(null) }
    // Stays false until onPageFinished, so coordinates are not sent to the page before its script
    // has loaded.
    var ready by remember { mutableStateOf(false) }

    // The factory reads neither lat nor lng, so later coordinate changes reach the page only
    // through the LaunchedEffect below.
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            val assets = WebViewAssetLoader.Builder()
                .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(ctx))
                .build()
            WebView(ctx).apply {
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(0xFFF4F1EA.toInt())
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                settings.javaScriptEnabled = true // page defines/inits setLocation
                settings.domStorageEnabled = true
                webViewClient = object : WebViewClient() {
                    // Only requests to the asset host are answered from app assets; because "/"
                    // maps to the assets root, leaflet_pin.html resolves to
                    // assets/leaflet_pin.html. Returning null leaves every other host to the
                    // WebView.
                    override fun shouldInterceptRequest(
                        view: WebView,
                        request: WebResourceRequest,
                    ): WebResourceResponse? =
                        if (request.url.host == "appassets.androidplatform.net") {
                            assets.shouldInterceptRequest(request.url)
                        } else null

                    // If this fires again, ready is already true, so the effect keys do not change
                    // and the effect does not rerun.
                    override fun onPageFinished(view: WebView, url: String) {
                        ready = true
                    }
                }
                loadUrl("https://appassets.androidplatform.net/leaflet_pin.html")
                web = this
            }
        },
    )

    // Runs again on readiness and on each coordinate change. For example, moving from (40.4, -3.7)
    // to (41.4, 2.2) calls setLocation(41.4,2.2) without reloading the page. The
    // window.setLocation check turns the call into a no-op if the page lacks the function.
    LaunchedEffect(ready, lat, lng) {
        if (ready) web?.evaluateJavascript("window.setLocation && setLocation($lat,$lng)", null)
    }

    // Keyed on Unit, so the WebView is destroyed only when this composable leaves the composition.
    DisposableEffect(Unit) { onDispose { web?.destroy() } }
}

/**
 * Tarjeta de ubicación: mapa + etiqueta. Se omite si falta lat o lng.
 * Tocar → onOpen.
 */
@Composable
fun ProfileLocationCard(
    loc: CallLocationDto,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    // An early return emits nothing, so a location missing either coordinate shows no card.
    val lat = loc.lat ?: return
    val lng = loc.lng ?: return

    // Clip comes before background and clickable, so both the fill and the touch feedback follow
    // the rounded card shape.
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .clickable(onClick = onOpen)
    ) {
        // Only the top corners are rounded, matching the card's top edge, while the bottom meets
        // the label row squarely.
        LocationMapLight(
            lat = lat,
            lng = lng,
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = t.radius.card,
                        topEnd = t.radius.card,
                    )
                ),
        )
        Row(
            Modifier
                .fillMaxWidth()
                .padding(t.space.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(t.space.sm),
        ) {
            Icon(
                Icons.Rounded.Place,
                null,
                Modifier.size(t.icon.md),
                tint = t.color.saffronText,
            )
            // The weight gives the text column the width left over beside the icons, so long lines
            // are cut with an ellipsis before the chevron.
            Column(Modifier.weight(1f)) {
                // A blank business name falls back to the generic location string.
                Text(
                    loc.business.ifBlank { stringResource(R.string.att_location) },
                    style = RocotoType.body,
                    color = t.color.fg,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The address line is left out entirely when the address is blank.
                if (loc.address.isNotBlank()) {
                    Text(
                        loc.address,
                        style = RocotoType.bodySm,
                        color = t.color.muted,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Icon(
                Icons.Outlined.ChevronRight,
                null,
                Modifier.size(t.icon.md),
                tint = t.color.muted,
            )
        }
    }
}

/** El mismo mapa de ubicación, con el nombre que usa el documento del pedido. */
@Composable
fun AddressMap(lat: Double, lng: Double, modifier: Modifier = Modifier) = LocationMapLight(lat, lng, modifier)
