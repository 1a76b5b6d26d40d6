/*
 * Embeds a WebView that loads leaflet.html from the app assets and drives it through JavaScript
 * calls. The factory builds the WebView once and keeps it in webViewRef. onPageFinished sets
 * ready, and both effects wait for it before pushing the stops or the focus. The WebView is
 * destroyed on disposal.
 */
package com.selvedor.app.ui.components

import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebViewAssetLoader

@Composable
fun LeafletMap(
    stopsJson: String,
    focusIndex: Int = -1,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Kept across recompositions so the effects can reach the WebView created inside the factory.
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    val ready = remember { mutableStateOf(false) }

    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            val assetLoader = WebViewAssetLoader.Builder()
                .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(ctx))
                .build()

            WebView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // Only requests to the asset loader's host are served from assets; null for any
                // other host lets the WebView load it normally.
                webViewClient = object : WebViewClient() {
                    override fun shouldInterceptRequest(
                        view: WebView,
                        request: WebResourceRequest,
                    ): WebResourceResponse? {
                        val url = request.url
                        return if (url.host == "appassets.androidplatform.net") {
                            assetLoader.shouldInterceptRequest(url)
                        } else null
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        ready.value = true
                    }
                }
                loadUrl("https://appassets.androidplatform.net/leaflet.html")
                webViewRef.value = this
            }
        },
    )

    LaunchedEffect(ready.value, stopsJson) {
        if (!ready.value) return@LaunchedEffect
        // Backslashes are doubled before quotes are escaped, so a quote's added backslash is not
        // doubled again: it's becomes it\'s inside the single-quoted string.
        val escaped = stopsJson
            .replace("\\", "\\\\")
            .replace("'", "\\'")
        // The window check turns the call into a no-op if the page lacks renderItinerary.
        webViewRef.value?.evaluateJavascript("window.renderItinerary && renderItinerary('$escaped')", null)
    }

    LaunchedEffect(ready.value, focusIndex) {
        if (!ready.value) return@LaunchedEffect
        // A negative index, including the default -1, shows all stops.
        if (focusIndex >= 0) {
            webViewRef.value?.evaluateJavascript("window.focusStop && focusStop($focusIndex)", null)
        } else {
            webViewRef.value?.evaluateJavascript("window.showAll && showAll()", null)
        }
    }

    // The Unit key means this runs only when LeafletMap leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            webViewRef.value?.destroy()
        }
    }
}
