package com.selvedor.app.ui.transcript

import androidx.compose.runtime.DisposableEffectResult
import com.selvedor.app.ui.components.VoicePlayback

/** Stops this recording's player only if it is the one playing (`pauseIfUrl`). */
internal class PauseAudioOnDispose(private val audioUrl: String?) : DisposableEffectResult {
    override fun dispose() {
        // This leaves another recording alone if that one started playing before this effect is
        // disposed.
        VoicePlayback.pauseIfUrl(audioUrl)
    }
}
