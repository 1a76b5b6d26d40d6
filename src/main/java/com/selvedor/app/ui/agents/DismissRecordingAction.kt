/*
 * Adapts cancelRecording into a no-argument callback holding recorder state, context and view; it
 * makes the same call as CancelRecordingAction.
 */
package com.selvedor.app.ui.agents

import android.content.Context
import android.view.View
import com.selvedor.app.ui.components.VoiceRecorderState
import com.selvedor.app.ui.components.cancelRecording

internal class DismissRecordingAction(
    private val rec: VoiceRecorderState,
    private val ctx: Context,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        cancelRecording(rec, ctx, view)
    }
}
