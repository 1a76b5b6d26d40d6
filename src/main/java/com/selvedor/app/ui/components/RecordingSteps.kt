package com.selvedor.app.ui.components

import android.content.Context
import android.view.View
import androidx.compose.runtime.State
import com.selvedor.app.ui.theme.Haptics
import java.io.File

/** Arranca la grabación; false si el grabador no pudo empezar (p. ej. sin permiso de micro). */
internal fun micRecordDoStart(context: Context, state: VoiceRecorderState, view: View): Boolean {
    if (!state.recorder.start(context)) return false
    state.resetGesture()
    state.phase = RecPhase.RECORDING
    Haptics(view, context).tick()
    return true
}

/** Bloquea: sigue grabando sin el dedo. */
internal fun micRecordDoLock(state: VoiceRecorderState, view: View, context: Context) {
    state.phase = RecPhase.LOCKED
    state.dragX = 0f
    state.dragY = 0f
    state.inCancelZone = false
    Haptics(view, context).confirm()
}

internal fun micRecordDoCancel(state: VoiceRecorderState, view: View, context: Context) =
    cancelRecording(state, context, view)

internal fun micRecordDoSend(state: VoiceRecorderState, view: View, context: Context, onSendState: State<(File, Int) -> Unit>) =
    finishAndSend(state, context, view, onSendState.value)

/** Descarta la grabación: nada se envía. */
fun cancelRecording(rec: VoiceRecorderState, ctx: Context, view: View) {
    rec.release()
    Haptics(view, ctx).warning()
}

/** Cierra la grabación y entrega el fichero con su duración en ms (sin pausas); una grabación vacía no se envía. */
fun finishAndSend(rec: VoiceRecorderState, ctx: Context, view: View, onNote: (File, Int) -> Unit) {
    val result = rec.recorder.finish()
    rec.phase = RecPhase.IDLE
    rec.resetGesture()
    if (result == null) return
    Haptics(view, ctx).success()
    onNote(result.file, result.durationMs.toInt())
}
