/*
 * Holds the observable state of one voice recording and the recorder it drives. The gesture writes
 * dragX, dragY and inCancelZone, while phase, elapsed time, pause and amplitudes describe the
 * recording. release cancels the recorder and resets everything back to IDLE.
 */
package com.selvedor.app.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Estado de grabación de audio del botón mic: fase, tiempo, amplitudes y arrastre del gesto,
 * más la lógica de pausa y liberación.
 */
class VoiceRecorderState {
    var phase by mutableStateOf(RecPhase.IDLE)
    var elapsedMs by mutableLongStateOf(0L)
    var paused by mutableStateOf(false)
    val amplitudes: SnapshotStateList<Float> = mutableStateListOf<Float>()
    var dragX by mutableFloatStateOf(0f)
    var dragY by mutableFloatStateOf(0f)
    var inCancelZone by mutableStateOf(false)

    internal val recorder = RecorderHolder()

    fun togglePause() {
        // Flips the flag first, then pauses or resumes the recorder to match the new value.
        paused = !paused
        if (paused) recorder.pause() else recorder.resume()
    }

    /**
     * Clears the drag, timing, pause and amplitude fields but leaves phase untouched; release sets
     * IDLE itself before calling this.
     */
    internal fun resetGesture() {
        dragX = 0f
        dragY = 0f
        inCancelZone = false
        elapsedMs = 0L
        paused = false
        amplitudes.clear()
    }

    fun release() {
        // The recorder is cancelled before the fields reset.
        recorder.cancel()
        phase = RecPhase.IDLE
        resetGesture()
    }
}
