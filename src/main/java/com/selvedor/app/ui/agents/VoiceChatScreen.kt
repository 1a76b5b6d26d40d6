/*
 * Runs a full-screen voice call with an agent: it fetches a signed URL from the repository, loads
 * a local asset page in a WebView that reports back through the AndroidVoice bridge, and shows the
 * agent's widget below when the page sends one. Bridge callbacks write the remembered state
 * (status, speaking flag, widget HTML), and the layout reads it, so the orb and widget panels
 * resize through animated weights. Muting and hanging up go the other way, calling page functions
 * through evaluateJavascript on the stored WebView reference. A single guarded finish passes the
 * choices JSON to onDone once. Small helpers draw the status text, the round buttons and the
 * script-free widget view.
 */
package com.selvedor.app.ui.agents

import android.Manifest
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MicOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebViewAssetLoader
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Pantalla completa de conversación por voz con el agente: orbe web
 * (`assets/voicechat.html`) arriba y, cuando el agente lo envía, su widget
 * abajo dentro de un marco de teléfono.
 */
@Composable
fun VoiceChatScreen(
    agent: String = "orders",
    onDone: (choicesJson: String) -> Unit,
) {
    val tokens = tokens()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one repository reference across recompositions; the same reference is later
    // handed to the bridge.
    val repo = remember { RocotoRepository.getInstance() }

    // When agentSpec returns null for the given key, the title falls back to a fixed name.
    val name = agentSpec(agent)?.name ?: "WhatsApp manager"
    var signedUrl by remember { mutableStateOf<String?>(null) }
    // Starts as "connecting". It becomes "error" from the session effect below, and the bridge can
    // overwrite it with any string; statusLabel treats every value except "connecting", "error"
    // and "disconnected" as an active call.
    var status by remember { mutableStateOf("connecting") }
    var isSpeaking by remember { mutableStateOf(false) }
    var isMuted by remember { mutableStateOf(false) }
    var widgetHtml by remember { mutableStateOf<String?>(null) }
    // Set inside the WebView factory and cleared on dispose. While it is null, the mute and
    // hang-up buttons call nothing, and Back finishes directly.
    var webRef by remember { mutableStateOf<WebView?>(null) }
    // Cierre único: las llamadas repetidas a finish se ignoran.
    var finished by remember { mutableStateOf(false) }
    // The bridge captures finish when the WebView is created, so reading onDone through this state
    // makes a later recomposition's callback the one that is actually called.
    val onDoneState = rememberUpdatedState(onDone)
    // Each recomposition builds a new lambda, but every copy reads and writes the same remembered
    // finished state, so the copy held by the bridge and the one used by Back share the guard.
    val finish: (String) -> Unit = { json ->
        if (!finished) {
            finished = true
            onDoneState.value(json)
        }
    }

    // Permiso de micro al entrar; el resultado no bloquea la fase `connecting`.
    val micPerm = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) {}

    // Runs once on first composition. The empty result callback means a denial changes nothing on
    // this screen.
    LaunchedEffect(Unit) {
        micPerm.launch(Manifest.permission.RECORD_AUDIO)
    }

    // Pide la sesión de voz; sin signed URL la pantalla pasa a `error`.
    LaunchedEffect(Unit) {
        // runCatching turns any exception from voiceSession into null, so a failed request and a
        // blank URL both end in "error".
        val dto = runCatching { repo.voiceSession() }.getOrNull()
        val url = dto?.signed_url
        // Only a non-blank URL is stored, and storing it is what makes the orb WebView appear
        // below.
        if (url.isNullOrBlank()) status = "error" else signedUrl = url
    }

    // Al salir de la composición suelta la referencia al WebView.
    DisposableEffect(Unit) { onDispose { webRef = null } }

    // Back cuelga limpio por la misma vía que el botón rojo; sin WebView
    // cierra directamente sin elecciones.
    BackHandler {
        // evaluateJavascript returns Unit, so the Elvis branch runs only when webRef is null; then
        // finish sends "[]", an empty JSON array.
        webRef?.evaluateJavascript("window.endVoice && endVoice()", null)
            ?: finish("[]")
    }

    // Orbe ↔ widget: peso mínimo 0.0001 en vez de 0, porque weight exige un
    // valor mayor que cero.
    val hasWidget = widgetHtml != null
    // With no widget, the weights are 1 for the orb and 0.0001 for the widget, so the orb fills
    // nearly all the free height. With a widget, 0.34 to 0.66 gives the orb about a third, for
    // example 204dp of 600dp.
    val orbFrac by animateFloatAsState(
        targetValue = if (hasWidget) 0.34f else 1f,
        animationSpec = tokens.motion.standardOf(),
        label = "orbW",
    )
    val widgetFrac by animateFloatAsState(
        targetValue = if (hasWidget) 0.66f else 0.0001f,
        animationSpec = tokens.motion.standardOf(),
        label = "prevW",
    )

    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(tokens.color.heroTop, tokens.color.heroBottom)),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            // Cabecera: título del agente y estado de la llamada.
            Column(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(top = tokens.space.lg),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The agent name is inserted into the formatted title string.
                Text(
                    stringResource(R.string.agc_title, name),
                    style = RocotoType.title,
                    color = tokens.color.onHero,
                )
                Spacer(Modifier.height(tokens.space.xxs))
                Text(
                    statusLabel(status, isSpeaking),
                    style = RocotoType.bodySm,
                    color = tokens.color.onHeroMuted,
                )
            }

            // Orbe: WebView con `voicechat.html` de los assets; el puente
            // `AndroidVoice` recibe el estado de la llamada y el widget.
            Box(
                Modifier.fillMaxWidth().weight(orbFrac),
                contentAlignment = Alignment.Center,
            ) {
                // The WebView is only built once a signed URL exists. The factory captures the URL
                // present at creation and passes it to VoiceChatClient.
                signedUrl?.let { url ->
                    AndroidView(
                        factory = { ctx ->
                            val assets = WebViewAssetLoader.Builder()
                                .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(ctx))
                                .build()
                            WebView(ctx).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                )
                                // A transparent background lets the hero gradient show behind the
                                // orb page.
                                setBackgroundColor(0)
                                settings.javaScriptEnabled = true
                                settings.domStorageEnabled = true
                                // Lets the page start audio playback without a tap inside the
                                // WebView.
                                settings.mediaPlaybackRequiresUserGesture = false
                                // The bridge gets setters for status, isSpeaking and widgetHtml,
                                // plus finish, the coroutine scope, the repository and the agent
                                // key. The page reaches it under the name AndroidVoice.
                                addJavascriptInterface(
                                    VoiceChatInterface(
                                        this, { v -> status = v }, { v -> isSpeaking = v },
                                        finish, scope, repo, agent, { h -> widgetHtml = h },
                                    ),
                                    "AndroidVoice",
                                )
                                webViewClient = VoiceChatClient(assets, url)
                                webChromeClient = VoiceChatChromeClient()
                                loadUrl("https://appassets.androidplatform.net/voicechat.html")
                                // Stored so Back and the control buttons can call endVoice and
                                // setMuted on this page.
                                webRef = this
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                // Drawn in the same box as the orb, centered over it, in addition to the error
                // label in the header.
                if (status == "error") {
                    Text(
                        stringResource(R.string.vc_start_failed),
                        style = RocotoType.bodySm,
                        color = tokens.color.onHeroMuted,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = tokens.space.xxl),
                    )
                }
            }

            // Panel inferior: el widget del agente dentro de un marco de teléfono.
            Box(
                Modifier.fillMaxWidth().weight(widgetFrac),
                contentAlignment = Alignment.Center,
            ) {
                // The panel stays empty until the bridge delivers widget HTML.
                // matchHeightConstraintsFirst derives width from height at 0.48, so a frame 500dp
                // tall is 240dp wide.
                widgetHtml?.let { html ->
                    PhoneFrame(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(vertical = tokens.space.sm)
                            .aspectRatio(0.48f, matchHeightConstraintsFirst = true),
                    ) { WidgetWeb(html, Modifier.fillMaxSize()) }
                }
            }

            // Controles: silenciar y colgar, por encima de la barra de navegación.
            Row(
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(top = tokens.space.md, bottom = tokens.space.xl),
                horizontalArrangement = Arrangement.spacedBy(tokens.space.xxl),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weighted spacers on both ends center the two buttons, and spacedBy adds the xxl
                // gap between them.
                Spacer(Modifier.weight(1f))
                // Silencia el micro local en el widget.
                ControlButton(
                    icon = if (isMuted) Icons.Rounded.MicOff else Icons.Rounded.Mic,
                    bg = tokens.color.heroGlass,
                    tint = tokens.color.onHero,
                    size = 60.dp,
                ) {
                    // The toggle happens first, so the interpolated $isMuted already holds the new
                    // value: going from unmuted to muted sends setMuted(true). The icon flips even
                    // when webRef is null.
                    isMuted = !isMuted
                    webRef?.evaluateJavascript(
                        "window.setMuted && setMuted($isMuted)", null,
                    )
                }
                // Colgar: pide al widget que termine la llamada.
                ControlButton(
                    icon = Icons.Rounded.CallEnd,
                    bg = tokens.color.red,
                    tint = tokens.color.onRed,
                    size = 72.dp,
                ) {
                    // This only asks the page to end the call; finish is not called here, unlike
                    // in the Back handler.
                    webRef?.evaluateJavascript("window.endVoice && endVoice()", null)
                }
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Picks a string resource for the status. For any status other than the three named ones, the
 * speaking flag chooses between the speaking and listening labels.
 */
@Composable
private fun statusLabel(status: String, speaking: Boolean): String =
    stringResource(
        when (status) {
            "connecting" -> R.string.vc_calling
            "error" -> R.string.vc_connect_failed
            "disconnected" -> R.string.vc_call_ended
            else -> if (speaking) R.string.vc_speaking else R.string.vc_listening
        },
    )

/**
 * Clipping before background makes the fill circular. The icon has no content description, and its
 * size comes from tokens, not from the button size.
 */
@Composable
private fun ControlButton(
    icon: ImageVector,
    bg: Color,
    tint: Color,
    size: Dp,
    onClick: () -> Unit,
) {
    val tokens = tokens()
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(bg)
            .squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, Modifier.size(tokens.icon.lg), tint = tint)
    }
}

/**
 * Muestra el HTML del widget en un WebView sin JavaScript, envuelto con un
 * viewport de 390 px y fondo claro.
 */
@Composable
internal fun WidgetWeb(html: String, modifier: Modifier = Modifier) {
    // The factory creates a script-free view, and update loads the wrapped HTML again on
    // recomposition, so new widget HTML replaces the old content in the same WebView.
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            WebView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                setBackgroundColor(0)
                // Scripts inside the widget HTML do not run; the markup is only displayed.
                settings.javaScriptEnabled = false
                loadDataWithBaseURL(null, html.wrapHtml(), "text/html", "utf-8", null)
            }
        },
        update = { it.loadDataWithBaseURL(null, html.wrapHtml(), "text/html", "utf-8", null) },
    )
}

/**
 * The fixed 390-pixel viewport makes the widget lay out at that width and scale to the frame. The
 * style clears margins and padding and sets a light background behind the fragment.
 */
private fun String.wrapHtml(): String =
    "<!doctype html><html><head><meta name='viewport' content='width=390,initial-scale=1'>" +
        "<style>html,body{margin:0;padding:0;background:#FBFAF6}</style>" +
        "</head><body>$this</body></html>"

/** Escapa un texto para meterlo dentro de una cadena JS entre comillas simples. */
internal fun String.jsEscape(): String =
    replace("\\", "\\\\").replace("'", "\\'").replace("\r", "").replace("\n", "\\n")
