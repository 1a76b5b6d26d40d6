package com.selvedor.app.ui.call

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf

import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.CallOrderLineDto

/**
 * Estado de la llamada en curso para la UI de Compose.
 */
class CallUiState {
    var active by mutableStateOf(false)
    var minimized by mutableStateOf(false)
    /** Identificador de la llamada; vacío cuando no hay ninguna. */
    var id by mutableStateOf("")
    var spectate by mutableStateOf(false)
    var muted by mutableStateOf(false)
    var speaker by mutableStateOf(false)
    /** Momento en que arrancó la llamada (millis); 0 antes de `start`. */
    var startMs by mutableLongStateOf(0L)
    /** Las líneas ya asentadas de la transcripción. */
    val transcript = mutableStateListOf<String>()
    /** El subtítulo vivo del turno en curso, aún sin asentar. */
    var subtitle by mutableStateOf("")

    /** Asienta el subtítulo vivo como línea final de la transcripción. */
    fun finalizeLine() {
        // Blank subtitles are dropped, so the transcript never gets empty lines. A saved line
        // keeps only its trimmed text.
        if (subtitle.isNotBlank()) {
            transcript.add(subtitle.trim())
            subtitle = ""
        }
    }

    /** Reinicia el estado para una llamada nueva y arranca el reloj. */
    fun start(spectate: Boolean = false) {
        this.spectate = spectate
        // Spectators start with the speaker on; a normal call starts with it off. join() later
        // switches the speaker on when a spectator takes part.
        speaker = spectate // como espectador se escucha por altavoz
        muted = false
        minimized = false
        subtitle = ""
        transcript.clear()
        // Clearing the draft and location here stops a call from showing the order or place left
        // over from the previous one.
        draftLines = emptyList()
        location = null
        active = true
        // The clock is set last, after every field is reset, so that startMs only stops being 0
        // once the call is active.
        startMs = System.currentTimeMillis()
    }

    fun join() { spectate = false; speaker = true }

    fun end() {
        active = false
        minimized = false
        spectate = false
        // end() does not clear transcript, subtitle, muted or speaker, so they keep their values
        // until start() runs again.
        id = ""
        draftLines = emptyList()
        location = null
    }

    /** Las líneas del pedido borrador durante la llamada. */
    var draftLines by mutableStateOf<List<CallOrderLineDto>>(emptyList())
    /** La ubicación asociada a la llamada, si la hay. */
    var location by mutableStateOf<CallLocationDto?>(null)
}

/** Altavoz encendido/apagado. */
fun toggleSpeaker(state: CallUiState) { state.speaker = !state.speaker }

/** Micrófono silenciado/abierto. */
fun toggleMute(state: CallUiState) { state.muted = !state.muted }

/** Colgar: la llamada termina. */
fun hangUp(state: CallUiState) = state.end()
