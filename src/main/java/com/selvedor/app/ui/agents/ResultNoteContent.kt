/*
 * Draws the send result note as the content lambda of an animated visibility block, reading a note
 * string and success flag held in mutable state.
 */
package com.selvedor.app.ui.agents

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ResultNoteContent(
    private val sendNote: MutableState<String?>,
    private val sendOk: MutableState<Boolean?>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int,
    ) {
        // The trace start and end calls are both guarded by the same check, so they pair up and
        // cost nothing when no trace is recording.
        if (isTraceInProgress()) {
            traceEventStart(
                -541242793, changed, -1,
                "com.selvedor.app.ui.agents.AgentSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AgentSettingsScreen.kt:288)"
            )
        }
        // A null note becomes an empty string, but the ok flag passes through unchanged and may
        // still be null while a send is running.
        ResultNote(getSendNote(sendNote) ?: "", getSendOk(sendOk), composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
