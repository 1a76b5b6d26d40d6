package com.selvedor.app.ui.agents

import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import com.selvedor.app.data.RocotoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Puente `AndroidVoice` de `voicechat.html`. La página avisa del estado de la llamada, de si el
 * agente habla, del widget que pide el agente (se construye con `buildWidget`) y del final, con
 * las elecciones en JSON. Las llamadas llegan en el hilo de JavaScript: se pasan al de la UI.
 */
internal class VoiceChatInterface(
    private val web: WebView,
    private val onStatus: (String) -> Unit,
    private val onSpeaking: (Boolean) -> Unit,
    private val finish: (String) -> Unit,
    private val scope: CoroutineScope,
    private val repo: RocotoRepository,
    private val agent: String,
    private val onWidget: (String?) -> Unit,
) {
    @JavascriptInterface fun status(s: String) { web.post { onStatus(s) } }

    @JavascriptInterface fun speaking(b: Boolean) { web.post { onSpeaking(b) } }

    /** El agente pide un widget: se construye con su spec y se enseña; si no sale, sigue el anterior. */
    @JavascriptInterface fun widget(spec: String) {
        scope.launch { runCatching { repo.buildWidget(agent, spec) }.getOrNull()?.let(onWidget) }
    }

    @JavascriptInterface fun done(choicesJson: String) { web.post { finish(choicesJson.ifBlank { "[]" }) } }
}

/** Sirve los assets por WebViewAssetLoader y, cargada la página, arranca la voz con la URL firmada. */
internal class VoiceChatClient(
    private val assets: WebViewAssetLoader,
    private val url: String,
) : WebViewClient() {
    private var started = false

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        assets.shouldInterceptRequest(request.url)

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) { started = false }

    override fun onPageFinished(view: WebView, loaded: String?) {
        if (started) return
        started = true
        view.evaluateJavascript("startVoice('${url.jsEscape()}')", null)
    }
}

/** Deja a la página usar el micro (getUserMedia); el permiso de Android se pide en la pantalla. */
internal class VoiceChatChromeClient : WebChromeClient() {
    override fun onPermissionRequest(request: PermissionRequest) {
        request.grant(request.resources)
    }
}
