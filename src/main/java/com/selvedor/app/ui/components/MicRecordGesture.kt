/*
 * Runs an endless pointer loop for the mic button. Each press tries to start recording, then
 * follows that pointer and writes its drag offsets and cancel-zone flag into the shared
 * VoiceRecorderState. The inner loop ends in one of three outcomes: release, cancel or lock. For a
 * plain release, the elapsed time and a moved flag then decide whether to lock or send.
 */
package com.selvedor.app.ui.components

import android.content.Context
import android.view.View
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import java.io.File
import kotlin.math.abs

/**
 * Gesto del botón mic sobre el estado [VoiceRecorderState]:
 *   tap corto (<260 ms, sin mover)  → bloquear (sigue grabando)
 *   drag izquierda (≤ -cancelPx)    → cancelar, nada se envía
 *   drag arriba    (≤ -lockPx)      → bloquear
 *   soltar en otro caso             → enviar (si sigue grabando)
 */
internal suspend fun AwaitPointerEventScope.micRecordGesture(
    state: VoiceRecorderState,
    tapSlop: Float,
    cancelPx: Float,
    lockPx: Float,
    context: Context,
    view: View,
    onSendState: State<(File, Int) -> Unit>,
) {
    while (true) {
        // requireUnconsumed = false, so a press is still seen even if another handler already
        // consumed it.
        val down = awaitFirstDown(requireUnconsumed = false)
        // While the recording is locked, presses are ignored here and the loop waits for the next
        // down.
        if (state.phase == RecPhase.LOCKED) continue
        // If starting fails, the rest of this press is swallowed until up or cancel, so no drag,
        // lock or send is evaluated for it.
        if (!micRecordDoStart(context, state, view)) {
            waitForUpOrCancellation()
            continue
        }
        val t0 = System.currentTimeMillis()
        // The down position is the fixed origin for every dx and dy below.
        val ptr: PointerInputChange = down
        var moved = false

        var action = "up"
        loop@ while (true) {
            val ev = awaitPointerEvent()
            // Tracks the original pointer by id and falls back to the first change in the event.
            val change = ev.changes.find { it.id == ptr.id } ?: ev.changes.firstOrNull()
            if (change == null || !change.pressed) {
                action = "up"
                break@loop
            }
            val dx = change.position.x - ptr.position.x
            val dy = change.position.y - ptr.position.y
            change.consume()
            // moved latches: with tapSlop 10, a dx of 12 sets it, and it stays true even if the
            // finger returns.
            if (abs(dx) > tapSlop || abs(dy) > tapSlop) moved = true
            // Outside RECORDING, events are still consumed but not applied to the state.
            if (state.phase != RecPhase.RECORDING) continue@loop
            state.dragX = dx
            state.dragY = dy
            val wasClose = state.inCancelZone
            // Cancel fires only on entering the zone, so it needs a false-to-true edge. With
            // cancelPx 100, dx going from -90 to -100 triggers it. It is checked before lock, so a
            // diagonal drag past both limits cancels.
            state.inCancelZone = dx <= -cancelPx
            when {
                state.inCancelZone && !wasClose -> {
                    action = "cancel"
                    break@loop
                }
                dy <= -lockPx -> {
                    action = "lock"
                    break@loop
                }
            }
        }

        val elapsed = System.currentTimeMillis() - t0

        when (action) {
            "cancel" -> {
                // Waits for the finger to lift first, so the rest of this press is not taken as a
                // new down.
                waitForUpOrCancellation()
                micRecordDoCancel(state, view, context)
            }
            "lock" -> {
                micRecordDoLock(state, view, context)
            }
            else -> {
                // A tap of 200 ms with no movement locks. At 300 ms, or after moving, it sends
                // only if still recording.
                if (elapsed < 260 && !moved) {
                    micRecordDoLock(state, view, context)
                } else if (state.phase == RecPhase.RECORDING) {
                    micRecordDoSend(state, view, context, onSendState)
                }
            }
        }
    }
}
